/*
 * Screen where the user names a new homestead, optionally attaches a photo, and draws its outline
 * on a separate drawing screen, whose result fills the area field. The existing homesteads passed
 * in the launching Intent are forwarded to the drawing screen and used to reject duplicate names.
 * The map sits in a ViewStub that is inflated once in initData; after that, the add-map entry and
 * the map preview are toggled opposite each other. Photos arrive through onActivityResult and are
 * compressed before imagePath takes its final value. Saving validates the fields and returns a
 * HomesteadBean in the result Intent.
 */
package com.calsalio.agriculture.clientb.homestead.page;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polygon;
import com.tortanex.core.activitystart.ActivityResultRequest;
import com.tortanex.core.base.BaseMvpActivity;
import com.tortanex.core.callback.RequestCallback;
import com.tortanex.core.view.widget.TitleView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.calsalio.agriculture.bean.homestead.HomesteadBean;
import com.calsalio.agriculture.bean.map.DrawMapBean;
import com.calsalio.agriculture.clientb.R;
import com.calsalio.agriculture.clientb.homestead.contract.AddHomesteadContract;
import com.calsalio.agriculture.clientb.homestead.presenter.AddHomesteadPresenter;
import com.calsalio.agriculture.helper.MapHelper;
import com.calsalio.agriculture.map.page.DrawMapActivity;
import com.calsalio.agriculture.utils.BitmapUtils;
import com.calsalio.agriculture.utils.PermissionUtil;
import com.calsalio.agriculture.utils.Utils;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.hetloginbizsdk.manager.HetAvatarManager;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.SheetDialog;

import java.util.ArrayList;
import java.util.List;

public class AddHomesteadActivity extends BaseMvpActivity<AddHomesteadContract.AddHomesteadView, AddHomesteadContract.Presenter> implements AddHomesteadContract.AddHomesteadView {

    private static final String TAG = "AddHomesteadActivity";
    private LinearLayout addMapLayout;
    private EditText homesteadNameEdit;
    private EditText areaEdit;
    private SimpleDraweeView homesteadImage;
    private ImageView deleteImageButton;
    private SheetDialog photoChooserDialog;
    private TextView tipsText;
    /**
     * Empty means no photo. After a camera result it first holds the raw capture path, then the
     * compressed path once compression succeeds; it is stored as the image URL on save.
     */
    private String imagePath = "";
    private CommonDialog confirmDialog;
    private TextView submitText;
    private ViewStub mapViewStub;
    /**
     * Assigned only when setMapViewVisible inflates mapViewStub.
     */
    private MapView mapView;
    private View mapContainerView;
    /**
     * Outline returned by the drawing screen. Null means nothing has been drawn, which blocks
     * saving; confirming map deletion resets it to null.
     */
    private DrawMapBean drawMapBean;
    /**
     * Existing homesteads copied from the launching Intent, used for the duplicate-name check and
     * passed to the drawing screen.
     */
    private final List<HomesteadBean> homesteadList = new ArrayList<>();

    /**
     * Launches with no "home_stead_list" extra, so parseIntent leaves homesteadList empty and no
     * name is rejected as a duplicate.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AddHomesteadActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected AddHomesteadContract.Presenter createPresenter() {
        return new AddHomesteadPresenter();
    }

    /**
     * 显示一个Polygon（多边形）覆盖物
     *
     * @param latLngList 覆盖物位置坐标
     * @param edgeColor  边框颜色
     * @param edgeWidth  边框宽度
     * @param fillColor  填充颜色
     */
    public Polygon addPolygonOverlay(List<LatLng> latLngList, int edgeColor, int edgeWidth, int fillColor) {
        // MapHelper takes the fill colour first, then the edge colour and width, so the arguments
        // are reordered here.
        return MapHelper.drawPolygon(mapView, fillColor, edgeColor, edgeWidth, latLngList);
    }

    /**
     * Does nothing if the map stub has not been inflated yet.
     */
    public void clearMap() {
        if (mapView != null) {
            MapHelper.clearMapOverlays(mapView);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_add_homestead_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        parseIntent();
        // The stub must be inflated before createMapView can use mapView. The map is therefore
        // shown to force inflation, set up, then hidden again, leaving the add-map entry visible.
        setMapViewVisible(true);
        //初始化地图
        MapHelper.createMapView(mapView, savedInstanceState);
        // With gestures off the preview cannot be panned or zoomed by hand; only
        // handleDrawMapResult positions it.
        MapHelper.disableAllGestures(mapView);
        setMapViewVisible(false);
        setLayoutVisible(true);
        PermissionUtil.showLocationPermissionDialog(this);
    }

    @Override
    protected void initTitleView(TitleView titleView) {
        super.initTitleView(titleView);
        titleView.setTitleText("添加宅基地");
        // The title bar's right-hand text is the save entry point.
        titleView.setRightTextWithListener("保存", view -> {
            saveHomestead();
        });
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        addMapLayout = view.findViewById(R.id.add_map_layout);
        homesteadNameEdit = view.findViewById(R.id.homestead_name_et);
        areaEdit = view.findViewById(R.id.area_tv);
        homesteadImage = view.findViewById(R.id.imgage_iv);
        tipsText = view.findViewById(R.id.tips_tv);
        deleteImageButton = view.findViewById(R.id.delete_img_btn);
        // The stub is only located here; setMapViewVisible inflates it later.
        mapViewStub = view.findViewById(R.id.vs_activity_add_homelead_map);
        submitText = view.findViewById(R.id.tv_activity_add_homelead_btn);
        // Listeners are attached only after every view field is assigned, because they refer to
        // those fields.
        initListener();
    }

    private void initListener() {
        homesteadImage.setOnClickListener(view -> showPhotoChooser());
        // Opens the drawing screen for a result, passing the existing homesteads. The raw
        // ArrayList cast holds because homesteadList is created as an ArrayList.
        addMapLayout.setOnClickListener(view -> {
            ActivityResultRequest.create()
                    .with(this)
                    .target(DrawMapActivity.class)
                    .putBoolean("unit_square", true)
                    .putParcelableArrayList("map_viewer_of_drawmap", (ArrayList) homesteadList)
                    .callback((requestCode, data, isOk) -> handleDrawMapResult(requestCode, data, isOk))
                    .start();
        });
        // Removing the photo empties imagePath, shows the tip again, resets the image from the
        // now-empty path and hides this button.
        deleteImageButton.setOnClickListener(view -> {
            imagePath = "";
            tipsText.setVisibility(View.VISIBLE);
            homesteadImage.setImageURI(Uri.parse(imagePath));
            deleteImageButton.setVisibility(View.GONE);
        });
        homesteadNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // This only warns: text over 10 characters is neither trimmed nor blocked, and the
                // toast repeats on each change while the length stays above 10.
                int length = charSequence.length();
                if (length > 10) {
                    showShortToast("请保持在10个字以内");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Shows or hides the add-map entry and the submit text together, checking each view for null
     * first.
     */
    private void setLayoutVisible(boolean visible) {
        if (addMapLayout != null) {
            addMapLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (submitText != null) {
            submitText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Inflates the stub lazily on the first request to show. A hide request before inflation does
     * nothing, and every later call only toggles the container's visibility.
     */
    private void setMapViewVisible(boolean visible) {
        if (visible == false && (mapContainerView == null)) {
            return;
        }
        if (mapContainerView != null) {
            mapContainerView.setVisibility(visible ? View.VISIBLE : View.GONE);
            return;
        }
        // 获得地图View
        mapContainerView = mapViewStub.inflate();
        mapView = (MapView) mapContainerView.findViewById(R.id.mv_layout_map);
        // Only the delete icon is wired up. The centre line and edit icon are hidden, leaving the
        // map as a preview with a delete action.
        mapContainerView.findViewById(R.id.iv_layout_map_delete).setOnClickListener(v -> onMapDeleteClick(v));
        mapContainerView.findViewById(R.id.v_center_line).setVisibility(View.GONE);
        mapContainerView.findViewById(R.id.iv_layout_map_edit).setVisibility(View.GONE);
        //初始化地图
        MapHelper.initMapSettings(mapView, false, false);
    }

    private void onMapDeleteClick(View view) {
        showDeleteConfirmDialog();
    }

    /**
     * Draws the returned outline on the preview map and fills the area field, but only when the
     * result is OK, the map exists and the bean has points.
     */
    private void handleDrawMapResult(int requestCode, Intent data, boolean isOk) {
        // An OK result replaces drawMapBean before any check, so a bean without points is still
        // stored even though nothing is drawn.
        if (isOk) {
            drawMapBean = data.getParcelableExtra("homestead");
            Logc.log(TAG, drawMapBean.toString());
        }
        if (!isOk || mapView == null || drawMapBean == null || drawMapBean.getLatLngs() == null) {
            return;
        }
        // Swaps the add-map entry and submit text for the map preview.
        setMapViewVisible(true);
        setLayoutVisible(false);
        // The area comes from the drawn outline, but the field stays editable and saveHomestead
        // parses whatever text it holds.
        areaEdit.setText(String.valueOf(drawMapBean.getPointAreaMu()));
        // Zoom and camera move only when a centre can be computed. The zoom is truncated to int,
        // so 16.8 becomes 16.
        LatLng center = MapHelper.calculateCenterPoint((ArrayList<LatLng>) drawMapBean.getLatLngs());
        if (center != null) {
            double zoom = MapHelper.calculateZoomForPoints(drawMapBean.getLatLngs());
            MapHelper.setMapZoom(mapView, (int) zoom);
            MapHelper.moveMapCameraTo(mapView, center);
        }
        // Stroke and fill use the same green; the fill goes through Utils.colorWithAlpha with 80,
        // and the stroke width is 2 dp converted to pixels.
        int strokeColor = Color.parseColor("#00C686");
        int fillColor = Utils.colorWithAlpha("#00C686", 80);
        addPolygonOverlay(drawMapBean.getLatLngs(), strokeColor, DensityUtils.dip2px(getContext(), 2.0F), fillColor);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the camera's and the gallery's requests are handled. Any other code, or a result
        // that is not OK, is ignored.
        if (resultCode == RESULT_OK && requestCode == HetAvatarManager.REQUEST_CAMERA) {
            //相机
            imagePath = HetAvatarManager.mAvatarUri.getPath();
            loadImageFromUri(HetAvatarManager.mAvatarUri);
        } else if (resultCode == RESULT_OK && requestCode == HetAvatarManager.REQUEST_GALLERY) {
            //图库
            loadImageFromUri(data.getData());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroy, pause, resume and state saving are each forwarded to MapHelper, so the embedded
        // map follows the activity lifecycle.
        MapHelper.destroyMapView(mapView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MapHelper.pauseMapView(mapView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MapHelper.resumeMapView(mapView);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        MapHelper.saveMapState(mapView, outState);
    }

    /**
     * Runs its checks in a fixed order: name present, name unique, area present, outline drawn,
     * area numeric. It stops at the first failure with a toast; on success it returns the bean as
     * the activity result and finishes.
     */
    private void saveHomestead() {
        String homesteadName = homesteadNameEdit.getText().toString().trim();
        String areaMu = areaEdit.getText().toString().trim();
        if (TextUtils.isEmpty(homesteadName)) {
            showShortToast("请输入宅基地名称");
            return;
        }
        boolean hasName = false;
        // Only the input is trimmed and the comparison is exact, so "A" and "a" count as different
        // names.
        for (HomesteadBean homesteadBean : homesteadList) {
            if (homesteadBean.getHomesteadName().equals(homesteadName)) {
                hasName = true;
                break;
            }
        }
        if (hasName) {
            showShortToast("宅基地名称已存在，请用别的名称");
            return;
        }
        if (TextUtils.isEmpty(areaMu)) {
            showShortToast("请输入占地面积");
            return;
        }
        if (drawMapBean == null || drawMapBean.getLatLngs() == null) {
            showShortToast("请绘制宅基地");
            return;
        }
        double area;
        try {
            // For example, "2.5" gives 2.5, while "abc" throws and shows the error toast.
            area = Double.parseDouble(areaMu);
        } catch (NumberFormatException e) {
            showShortToast("请输入正确的占地面积");
            return;
        }
        HomesteadBean homestead = new HomesteadBean();
        homestead.setHomesteadName(homesteadName);
        homestead.setHomesteadArea(area);
        homestead.setImageUrl(imagePath);
        // The outline is saved as a Gson JSON string of the drawn point list.
        homestead.setHomesteadPoint(new Gson().toJson(drawMapBean.getLatLngs()));
        Intent intent = new Intent();
        // The caller reads the new bean from the "add_homestead" extra.
        intent.putExtra("add_homestead", homestead);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Built on first use and reused. Confirming drops the outline, clears the overlays and brings
     * the add-map entry back.
     */
    private void showDeleteConfirmDialog() {
        if (confirmDialog == null) {
            confirmDialog = new CommonDialog.Builder(this)
                    .cancelText(getString(R.string.cancel))
                    .confirmText(getString(R.string.sure))
                    .message(getString(R.string.str_sure_delete_map))
                    .messageGravity(Gravity.CENTER).dialogType(CommonDialog.DialogType.OnlyMes)
                    .clickListener(new BaseDialog.ClickListener() {
                        @Override
                        public void onCancelClick() {
                            confirmDialog.dismiss();
                        }

                        @Override
                        public void onConfirmClick(String... strings) {
                            confirmDialog.dismiss();
                            // With drawMapBean null, saving needs a new drawing; the area field
                            // keeps its last text.
                            drawMapBean = null;
                            clearMap();
                            setLayoutVisible(true);
                            setMapViewVisible(false);
                        }
                    })
                    .create();
        }
        confirmDialog.show();
    }

    /**
     * Created on first use and reused. Item 0 asks for the camera and item 1 for the gallery, each
     * behind a permission check; onActivityResult handles the two request codes.
     */
    private void showPhotoChooser() {
        if (photoChooserDialog == null) {
            photoChooserDialog = new SheetDialog(this);
            photoChooserDialog.setCancelText(getString(R.string.btn_cancel));
            photoChooserDialog.setItems(getString(R.string.uploadHeader_fromCamera), getString(R.string.uploadHeader_fromAlbert));
            photoChooserDialog.setSheetListener(new SheetDialog.SheetActionListener() {
                @Override
                public void onCancelClick() {
                    if (photoChooserDialog != null) {
                        photoChooserDialog.dismiss();
                    }
                }

                @Override
                public void onItemClick(int position) {
                    switch (position) {
                        case 0:
                            //相机
                            PermissionUtil.takePhotoWithPermission(getContext());
                            break;
                        case 1:
                            PermissionUtil.openGalleryWithPermission(getContext());
                            break;
                        case 2:
                            onCancelClick();
                            break;
                    }
                }
            });
        }
        photoChooserDialog.show();
    }

    /**
     * Hands compression to BitmapUtils with a target path from the avatar manager. On success the
     * compressed path becomes imagePath and the preview, tip and delete button update. Errors are
     * ignored, so the screen keeps its previous state.
     */
    private void loadImageFromUri(Uri mAvatarUri) {
        BitmapUtils.compressImageAsync(getContext(), mAvatarUri, HetAvatarManager.getInstance().getImagePath(),
                new RequestCallback<String>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String s) {
                        imagePath = s;
                        tipsText.setVisibility(View.GONE);
                        // The compressed result is a plain file path, so the file scheme is
                        // prepended before parsing it into a Uri.
                        homesteadImage.setImageURI(Uri.parse("file://" + imagePath));
                        deleteImageButton.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }
                });
    }

    /**
     * Copies the "home_stead_list" extra into homesteadList, treating a missing extra as empty.
     * Items are copied rather than the extra's list being kept, so the final field keeps its own
     * ArrayList instance.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        List<HomesteadBean> homesteadManageBeans = null;
        if (intent != null) {
            homesteadManageBeans = (List<HomesteadBean>) intent.getSerializableExtra("home_stead_list");
            if (homesteadManageBeans == null) {
                homesteadManageBeans = new ArrayList<>();
            }
            homesteadList.addAll(homesteadManageBeans);
        }

    }
}
