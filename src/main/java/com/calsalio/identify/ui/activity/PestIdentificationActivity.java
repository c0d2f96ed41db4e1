/*
 * Runs the camera screen where a user takes a photo, or picks gallery or album images, for either
 * pest/growth identification or photo upload, with the mode set by the "KEY_HOME_FEATURE" extra.
 * initView binds the widgets, initData reads the feature, derives and applies a category, and
 * registers the camera callback, and onResume obtains the camera permission and starts the
 * preview. A shutter tap sets the taking flag and captures a picture, whose bytes and preview size
 * go to the presenter. The contract's view methods then open a square UCrop crop (showCropImages)
 * and route the final image to a result screen (showResult). The fields feature and categoryType
 * decide titles, analytics events, crop handling and the result destination.
 */
package com.calsalio.identify.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.tortanex.arouter.service.IDeviceService;
import com.tortanex.core.base.BaseMvpActivity;
import com.tortanex.core.manager.FileManager;
import com.tortanex.core.permission.PermissionRequester;
import com.tortanex.core.utils.CollectionsUtils;
import com.calsalio.basic.AppDelegate;
import com.calsalio.cameraview.CameraView;
import com.calsalio.hetloginbizsdk.manager.HetAvatarManager;
import com.calsalio.hetlogmanagersdk.Hetlogmanager;
import com.calsalio.identify.R;
import com.calsalio.identify.bean.TypeData;
import com.calsalio.identify.manager.IdentifyCategoryTypeManager;
import com.calsalio.identify.mvp.contract.PestIdentificationContract;
import com.calsalio.identify.mvp.presenter.PestIdentificationPresenter;
import com.calsalio.identify.util.IdentifyUtil;
import com.calsalio.identify.util.PermissionUtil;
import com.calsalio.identify.widget.mydialog.DialogController;
import com.calsalio.identify.widget.mydialog.IdentifyCategoryDialog;
import com.calsalio.identify.widget.mydialog.PhotoCategoryDialog;
import com.calsalio.identify.widget.mydialog.TextCallback;
import com.calsalio.image.selector.MultiImageSelector;
import com.calsalio.log.Logc;
import com.yalantis.ucrop.UCrop;

import java.util.ArrayList;
import java.util.List;

/**
 * 拍照识别虫害页面
 *
 */
public class PestIdentificationActivity extends BaseMvpActivity<PestIdentificationContract.PestIdentificationView,
        PestIdentificationContract.Presenter> implements PestIdentificationContract.PestIdentificationView {

    /**
     * Request code given to UCrop.start and matched in onActivityResult to tell a finished crop
     * from the other returned results.
     */
    private static final int cropRequestCode = 16;

    private ImageView backView;
    private View lightBackground;
    private TextView albumView;
    private CameraView cameraView;

    private ImageView lightView;
    private ImageView takePhotoView;
    private ImageView takePhotoWindow;
    private TextView tipsView;
    private View windowLeft;
    private View windowEnd;
    private View windowTop;
    private View windowBottom;
    private TextView guideView;
    private TextView categorySettingView;
    private TextView recordView;

    private String feature;
    /**
     * The four frame edges and the frame image of the viewfinder, shown or hidden together;
     * initWindowViews fills the list in initData, before it is first toggled.
     */
    private List<View> windowViews = new ArrayList<>();
    /**
     * Created once on first use, so its type (photo-upload or identify dialog) is fixed by the
     * feature at that moment and the same instance is shown again later.
     */
    private DialogController categoryDialog;
    /**
     * Current category; set by applyCategory and by the guide click, and read when cropping and
     * when routing the result.
     */
    private String categoryType;
    /**
     * Filled by ARouter injection for the given path; it can stay null, so every use checks it
     * first.
     */
    @Autowired(name = "/device/detail")
    IDeviceService deviceService;

    /**
     * Both permission callbacks only start the preview on a grant; a denial does nothing here, and
     * the next onResume decides whether to ask again or show a toast.
     */
    private void onCameraPermissionResult(Boolean aBoolean) {
        if (aBoolean) {
            initCamera();
        }
    }

    private void onCameraOnlyPermissionResult(Boolean aBoolean) {
        if (aBoolean) {
            initCamera();
        }
    }

    /**
     * With storage access granted, upload mode opens the multi-image picker and other modes open
     * the single-image gallery, whose result comes back as REQUEST_GALLERY. Without it, the system
     * prompt is shown only if it was not requested recently; otherwise a toast explains the
     * permission.
     */
    private void openPhotoSource() {
        if (PermissionUtil.isStoragePermissionGranted()) {
            if (feature.equals("IMAGE_UPLOAD")) {
                takeAlbum();
            } else {
                HetAvatarManager.getInstance().openGallery(this);
            }
        } else {
            if (!PermissionUtil.isStoragePermissionRequestedRecently()) {
                PermissionRequester.with(AppDelegate.getAppContext())
                        .request("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                        .subscribe(this::onAlbumPermissionResult);
                // The flag is set as soon as the request is made, not when it is answered, so
                // repeated taps show the toast instead of prompting again.
                PermissionUtil.setStoragePermissionRequested(true);
            } else {
                showShortToast(String.format(getString(R.string.str_storage_permission_tips), getString(R.string.app_name)));
            }
        }
    }

    private void onAlbumPermissionResult(Boolean aBoolean) {
        if (aBoolean) {
            takeAlbum();
        }
    }

    /**
     * Upload mode fixes the title, hides the tips and returns early, so no category lookup happens
     * there. In other modes an unknown category (no TypeData found) leaves the title and tips as
     * they were.
     */
    private void applyCategory(String category) {
        categoryType = category;

        if (feature.equals("IMAGE_UPLOAD")) {
            mTitleView.setTitleText(R.string.str_photo_upload);
            tipsView.setVisibility(View.GONE);
            Hetlogmanager.getInstance().onEvent("AIFPUPhotoClick");
            return;
        }

        tipsView.setVisibility(View.VISIBLE);
        TypeData data = IdentifyCategoryTypeManager.INSTANCE.findTypeData(categoryType);
        if (data != null) {
            mTitleView.setTitleText(data.getName());
            tipsView.setText(data.getTips());
        }

        if ("TYPE_GROW".equals(categoryType)) {
            Hetlogmanager.getInstance().onEvent("AIFGCIPhotoPageClick");
        } else if ("TYPE_PEST".equals(categoryType)) {
            Hetlogmanager.getInstance().onEvent("AIFPIPhotoPageClick");
        }
    }

    /**
     * Method reference so that a pick in either category dialog goes straight to applyCategory.
     */
    private final TextCallback categorySelectListener = PestIdentificationActivity.this::applyCategory;

    private void showCategoryDialog() {
        if (feature.equals("IMAGE_UPLOAD")) {
            if (categoryDialog == null) {
                categoryDialog = new PhotoCategoryDialog();
                categoryDialog.setCallback(categorySelectListener);
            }
        } else {
            if (categoryDialog == null) {
                categoryDialog = new IdentifyCategoryDialog();
                categoryDialog.setCallback(categorySelectListener);
            }
        }

        categoryDialog.show(getSupportFragmentManager(), "");
    }

    /**
     * INVISIBLE rather than GONE keeps the frame's layout space, so the camera layout does not
     * shift between modes.
     */
    private void setWindowVisible(boolean visible) {
        if (windowViews == null || windowViews.isEmpty()) {
            return;
        }

        for (View view : windowViews) {
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * The feature string is the only extra, for example launch(ctx, "IMAGE_UPLOAD") opens the
     * screen in upload mode.
     */
    public static void launch(Context context, String feature) {
        Intent intent = new Intent();
        intent.putExtra("KEY_HOME_FEATURE", feature);
        intent.setClass(context, PestIdentificationActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_pest_identification;
    }

    /**
     * Stops an already open camera before starting it, so a second call (for example onResume
     * followed by a permission grant) restarts the preview.
     */
    private void initCamera() {
        Logc.debug("===>>>camera, initCamera, " + cameraView.isCameraOpened());
        if (cameraView != null && cameraView.isCameraOpened()) {
            cameraView.stop();
        }
        Logc.debug("===>>>camera, start");
        cameraView.start();
    }

    /**
     * Cleared before each album pick, handed to the picker as its preselection, then replaced by
     * the picker's result.
     */
    private final ArrayList<String> selectedImagePaths = new ArrayList<>();
    private static final int albumRequestCode = 992;

    /**
     * Up to 9 images can be selected, and the picker shows no camera tile.
     */
    private void takeAlbum() {
        selectedImagePaths.clear();
        MultiImageSelector.create()
                .showCamera(false)
                .count(9)
                .multi()
                .origin(selectedImagePaths)
                .start(this, albumRequestCode);
    }

    private void initWindowViews() {
        windowViews.add(windowLeft);
        windowViews.add(windowBottom);
        windowViews.add(windowEnd);
        windowViews.add(windowTop);
        windowViews.add(takePhotoWindow);
    }

    @Override
    protected void initData() {
        super.initData();
        FileManager.getInstance().init(this);

        // The presenter receives the launch intent before the feature and category are read.
        getPresenter().onActivityResult(getIntent());

        feature = getIntent().getStringExtra("KEY_HOME_FEATURE");
        // IdentifyUtil maps the feature to a default category, which may be empty.
        categoryType = IdentifyUtil.getCategory(feature);
        applyCategory(categoryType);

        // The list must be filled before setWindowVisible, because that method returns early on an
        // empty list.
        initWindowViews();
        if (feature.equals("IMAGE_UPLOAD")) {
            // 隐藏取景框
            setWindowVisible(false);
            recordView.setText(R.string.str_upload_record);

        } else if (feature.equals("IDENTIFICATION_DISEASES")) {
            // 显示取景框
            setWindowVisible(true);
            recordView.setText(R.string.str_identification_record);
        }

        // With no default category the user must pick one in the dialog before titles and tips are
        // set.
        if (TextUtils.isEmpty(categoryType)) {
            showCategoryDialog();
        }

        // 注册回调
        if (cameraView != null) {
            cameraView.addCallback(cameraCallback);
        }
    }

    /**
     * Active selects flash mode 2 and inactive mode 0, and the light icon's selected state follows
     * the same flag.
     */
    @Override
    public void setLoading(boolean active) {
        if (cameraView == null) {
            return;
        }

        cameraView.setFlash(active ? 2 : 0);
        if (lightView != null) {
            lightView.setSelected(active);
        }
    }

    /**
     * Stores the flag that blocks the shutter; the camera open and close callbacks set it back to
     * false.
     */
    @Override
    public void setCameraEnabled(boolean enabled) {
        taking = enabled;
    }

    /**
     * Upload mode sends the single cropped path to the upload result screen. Other modes open the
     * tea-growth screen for TYPE_TEA_GROW or the pest result screen otherwise, then save a numeric
     * category ID.
     */
    @Override
    public void showResult(String cropImageFilePath) {
        Logc.debug("===>>>goToResultAty, startCropImage, cropImageFilePath: " + cropImageFilePath);
        if (feature.equals("IMAGE_UPLOAD")) {
            // 上传识别结果
            ArrayList<String> photos = new ArrayList<>();
            photos.add(cropImageFilePath);
            UploadPhotoResultActivity.start(this, photos);

        } else {
            // 图像识别结果
            Intent intent;
            if ("TYPE_TEA_GROW".equals(categoryType)) {
                intent = new Intent(this, IdentifyTeaGrowActivity.class);

            } else {
                intent = new Intent(this, PestIdentificationResultActivity.class);
            }

            intent.putExtra("key_pest_crop_image_file_path", cropImageFilePath);
            startActivity(intent);

            // 保存分类标签
            int categoryID = -99999;
            switch (categoryType) {
                case "TYPE_GROW":
                case "TYPE_PEST":
                    categoryID = 0;
                    break;
                case "TYPE_TEA_GROW":
                case "TYPE_TEA_PEST":
                    categoryID = 1;
                    break;
                case "TYPE_GRAPE_GROW":
                case "TYPE_GRAPE_FLOWER":
                    categoryID = 2;
                    break;
                case "TYPE_CITRUS_GROW":
                    categoryID = 3;
                    break;
            }

            IdentifyCategoryTypeManager.INSTANCE.saveCategory(categoryID);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        backView.setOnClickListener(v -> {
            finish();
        });
        // The light background's click is forwarded to the presenter's onCropFinished.
        lightBackground.setOnClickListener(v -> {
            getPresenter().onCropFinished();
        });

        takePhotoView.setOnClickListener(v -> {
            Logc.debug("===>>>take photo, isTaking-->" + taking);
            // While taking is true a second tap is ignored, so only one capture runs until a
            // camera callback clears the flag.
            if (cameraView != null && !taking) {
                setCameraEnabled(true);
                cameraView.takePicture();
                // Device refresh is requested on each shot, when the service was injected.
                if (deviceService != null) {
                    deviceService.refreshDevices();
                }
            }
        });

        albumView.setOnClickListener(v -> {
            openPhotoSource();
        });

        recordView.setOnClickListener(v -> {
            if (feature.equals("IMAGE_UPLOAD")) {
                // 上传记录页面
                Intent intent = new Intent(this, UploadPhotoRecordActivity.class);
                startActivity(intent);

            } else {
                // 识别记录页面
                Intent intent = new Intent(this, IdentifyRecordActivity.class);
                startActivity(intent);
            }
        });

        // Recomputes categoryType from the feature, so a category chosen in the dialog is replaced
        // by the feature's default; an empty default opens no guide.
        guideView.setOnClickListener(v -> {
            categoryType = IdentifyUtil.getCategory(feature);
            if (!TextUtils.isEmpty(categoryType)) {
                PestIdentificationGuideActivity.launch(getContext(), categoryType, feature);
            }
        });

        categorySettingView.setOnClickListener(v -> {
            showCategoryDialog();
        });
    }

    /**
     * Crops to a 1:1 square and returns under cropRequestCode. The event is the growth or pest
     * crop event for those two categories, and the upload crop event for every other category.
     */
    @Override
    public void showCropImages(Uri inImageFileUri, Uri outImageFileUri) {
        Logc.debug("===>>>startCropImage, inImageFileUri: " + inImageFileUri + ", outImageFileUri: " + outImageFileUri);

        UCrop uCrop = UCrop.of(inImageFileUri, outImageFileUri);
        uCrop = uCrop.withAspectRatio(1, 1);
        uCrop.start(this, cropRequestCode);

        if ("TYPE_GROW".equals(categoryType)) {
            Hetlogmanager.getInstance().onEvent("AIFGCICuttingClick");
        } else if ("TYPE_PEST".equals(categoryType)) {
            Hetlogmanager.getInstance().onEvent("AIFPICuttingClick");
        } else {
            Hetlogmanager.getInstance().onEvent("AIFPUCuttingClick");
        }
    }

    @Override
    protected PestIdentificationContract.Presenter createPresenter() {
        return new PestIdentificationPresenter();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        backView = (ImageView) findViewById(R.id.iv_activity_pest_identification_back);
        lightBackground = findViewById(R.id.iv_activity_pest_identification_light_background);
        albumView = (TextView) findViewById(R.id.tv_activity_pest_identification_browse_photo_album);
        cameraView = (CameraView) findViewById(R.id.ckv_activity_pest_identification);
        lightView = (ImageView) findViewById(R.id.iv_activity_pest_identification_light);
        takePhotoView = (ImageView) findViewById(R.id.iv_activity_pest_identification_take_photo);

        takePhotoWindow = (ImageView) findViewById(R.id.iv_activity_pest_identification_take_photo_window);
        tipsView = (TextView) findViewById(R.id.iv_activity_pest_identification_take_tips);
        windowLeft = findViewById(R.id.v_activity_pest_identification_take_photo_window_left);
        windowEnd = findViewById(R.id.v_activity_pest_identification_take_photo_window_end);
        windowTop = findViewById(R.id.v_activity_pest_identification_take_photo_window_top);
        windowBottom = findViewById(R.id.v_activity_pest_identification_take_photo_window_bottom);
        guideView = (TextView) findViewById(R.id.tv_take_photo_guide);

        categorySettingView = (TextView) findViewById(R.id.tv_category_setting);
        recordView = (TextView) findViewById(R.id.tv_activity_pest_identification_record);
    }

    /**
     * True from a shutter tap until the camera next reports opened or closed.
     */
    private boolean taking = false;

    /**
     * A successful crop tells the presenter to reopen the camera, a gallery pick passes the image
     * Uri to the presenter, and an album pick starts the upload result screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == cropRequestCode && resultCode == Activity.RESULT_OK) {
            // 剪切图片完毕
            Logc.debug("===>>>onActivityResult, handleCropResult");
            getPresenter().openCamera();

        } else if (resultCode == Activity.RESULT_OK && requestCode == HetAvatarManager.REQUEST_GALLERY) {
            Uri uri = data.getData();
            getPresenter().onImageSelected(uri);

        } else if (requestCode == 96) {
            Throwable throwable = UCrop.getError(data);
            Logc.debug("===>>>cropError: " + throwable);
            if (null != throwable) {
                throwable.printStackTrace();
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == albumRequestCode) {
            ArrayList<String> localImagePaths = data.getStringArrayListExtra("select_result");
            // An empty or missing result leaves the list as takeAlbum cleared it, so the upload
            // screen is started with an empty list.
            if (!CollectionsUtils.isListEmpty(localImagePaths)) {
                selectedImagePaths.clear();
                selectedImagePaths.addAll(localImagePaths);
            }

            UploadPhotoResultActivity.start(getContext(), selectedImagePaths);
        }
    }

    /**
     * Open and close events both release the shutter lock. A taken picture goes to the presenter
     * with the preview's measured width and height, read from the activity's field rather than the
     * callback argument.
     */
    private final CameraView.Callback cameraCallback = new CameraView.Callback() {
        @Override
        public void onCameraClosed(CameraView cameraView) {
            super.onCameraClosed(cameraView);
            setCameraEnabled(false);
            Logc.debug("===>>>onPictureTaken, onCameraClosed");
        }

        @Override
        public void onCameraOpened(CameraView cameraView) {
            super.onCameraOpened(cameraView);
            setCameraEnabled(false);
            Logc.debug("===>>>onPictureTaken, onCameraOpened");
        }

        @Override
        public void onPictureTaken(CameraView cameraView, final byte[] data) {
            super.onPictureTaken(cameraView, data);
            Logc.debug("===>>>onPictureTaken, data: " + data);

            getPresenter().identify(data, PestIdentificationActivity.this.cameraView.getMeasuredWidth(),
                    PestIdentificationActivity.this.cameraView.getMeasuredHeight());
        }
    };

    /**
     * The camera is stopped and the callback removed before super.onDestroy, and FileManager is
     * released after it, pairing with its init in initData.
     */
    @Override
    protected void onDestroy() {
        if (cameraView != null) {
            cameraView.stop();
            cameraView.removeCallback(cameraCallback);
            cameraView = null;
        }
        super.onDestroy();

        FileManager.getInstance().release();
    }

    @Override
    protected void onPause() {
        // 关闭相机
        if (cameraView != null) {
            Logc.debug("===>>>camera, stop");
            cameraView.stop();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Below API 23 permissions are granted at install time, so the preview starts directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            initCamera();
            return;
        }

        if (PermissionUtil.isCameraPermissionGranted()) {
            initCamera();

        } else {
            boolean isStoragePermissionRequested = PermissionUtil.isStoragePermissionRequestedRecently();
            boolean isCameraPermissionRequested = PermissionUtil.isCameraPermissionRequestedRecently();
            // If neither permission was asked recently, camera and storage are requested together
            // and both flags set. If only storage was asked, camera alone is requested. If camera
            // was asked recently, a toast explains the permission instead of prompting.
            if (!isCameraPermissionRequested && !isStoragePermissionRequested) {
                PermissionRequester.with(AppDelegate.getAppContext())
                        .request("android.permission.CAMERA",
                                "android.permission.WRITE_EXTERNAL_STORAGE",
                                "android.permission.READ_EXTERNAL_STORAGE")
                        .subscribe(this::onCameraPermissionResult);

                PermissionUtil.setStoragePermissionRequested(true);
                PermissionUtil.setCameraPermissionRequested(true);

            } else if (!isCameraPermissionRequested) {
                PermissionRequester.with(AppDelegate.getAppContext())
                        .request("android.permission.CAMERA")
                        .subscribe(this::onCameraOnlyPermissionResult);

                PermissionUtil.setCameraPermissionRequested(true);

            } else {
                showShortToast(String.format(getString(R.string.str_camera_permission_tips), getString(R.string.app_name)));
            }
        }
    }
}
