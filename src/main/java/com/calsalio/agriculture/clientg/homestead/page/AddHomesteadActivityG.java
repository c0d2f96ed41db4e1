/*
 * Screen for adding a homestead: the user enters a name and an area, may attach a photo, and must
 * draw the plot outline on a separate map screen. On save, the inputs are checked and returned to
 * the caller as a HomesteadBean in the activity result. Homesteads already added come in through
 * the intent; they are used to reject a duplicate name and are passed to the drawing screen. The
 * map sits in a ViewStub that is inflated on demand by setMapVisible. Camera and gallery results
 * arrive in onActivityResult and are compressed asynchronously before preview.
 */
package com.calsalio.agriculture.clientg.homestead.page;

import android.app.Activity;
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
import com.calsalio.agriculture.clientg.R;
import com.calsalio.agriculture.clientg.homestead.contract.AddHomesteadContractG;
import com.calsalio.agriculture.clientg.homestead.presenter.AddHomesteadPresenterG;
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

/**
 * 添加宅基地
 */
public class AddHomesteadActivityG extends BaseMvpActivity<AddHomesteadContractG.AddHomesteadView, AddHomesteadContractG.Presenter> implements AddHomesteadContractG.AddHomesteadView {

    /**
     * Log tag used when a drawing result arrives.
     */
    private static final String TAG = "AddHomesteadActivity";
    private LinearLayout mapLayout;
    private TextView submitTextView;
    private EditText nameEditText;
    private EditText areaEditText;
    private SimpleDraweeView photoView;
    private TextView tipsTextView;
    private ImageView deleteImageButton;
    /**
     * Outline returned by the drawing screen; stays null until a drawing comes back and is reset
     * to null when deletion is confirmed, and saveHomestead refuses to save while it or its points
     * are null.
     */
    private DrawMapBean drawMapBean;
    /** 已经添加的宅基地列表 */
    private final List<HomesteadBean> homesteadList= new ArrayList<>();
    /**
     * An empty string means no photo, and that is what the saved bean's imageUrl carries; it is
     * set by the camera result, then by a successful compression, and cleared by the delete
     * button.
     */
    private String imagePath = "";
    private SheetDialog photoDialog;
    private MapView mapView;
    /**
     * Stays null until the stub is inflated; setMapVisible treats null as "not inflated yet".
     */
    private View mapContainer;
    private ViewStub mapViewStub;
    private CommonDialog deleteMapDialog;


    /**
     * Starts the screen with no extras, so parseIntent leaves homesteadList empty and no name
     * counts as a duplicate.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, AddHomesteadActivityG.class);
        context.startActivity(starter);
    }


    @Override
    protected AddHomesteadContractG.Presenter createPresenter() {
        return new AddHomesteadPresenterG();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_add_homestead_layout_g;
    }

    /**
     * Needs mapViewStub from initView; the map is inflated and created here, then hidden until a
     * drawing result makes it visible.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        parseIntent();
        // Showing the map first inflates the stub, so mapView is non-null before createMapView
        // receives the saved state and before any lifecycle forwarding.
        setMapVisible(true);
        MapHelper.createMapView(mapView, savedInstanceState);
        MapHelper.disableAllGestures(mapView);//地图禁用手势
        setMapVisible(false);
        // Shows the add-map entry and the submit text while no drawing exists.
        setLayoutVisible(true);
        // 检测位置权限情况
        PermissionUtil.showLocationPermissionDialog(this);

    }

    @Override
    protected void initTitleView(TitleView titleView) {
        super.initTitleView(titleView);
        titleView.setTitleText("添加宅基地");
        titleView.setRightTextWithListener("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 保存
                saveHomestead();
            }
        });
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        mapLayout = (LinearLayout) contentView.findViewById(R.id.add_map_layout);
        nameEditText = (EditText) contentView.findViewById(R.id.homestead_name_et);
        areaEditText = (EditText) contentView.findViewById(R.id.area_tv);
        photoView = (SimpleDraweeView) contentView.findViewById(R.id.imgage_iv);
        tipsTextView = (TextView) contentView.findViewById(R.id.tips_tv);
        deleteImageButton = (ImageView) contentView.findViewById(R.id.delete_img_btn);
        mapViewStub = (ViewStub) contentView.findViewById(R.id.vs_activity_add_homelead_map);
        submitTextView = contentView.findViewById(R.id.tv_activity_add_homelead_btn);
        initListener();
    }


    private void initListener() {
        photoView.setOnClickListener(view -> showPhotoDialog());
        // Opens the drawing screen with the existing homesteads as a list extra and "unit_square"
        // set to true; its result goes to onDrawMapResult.
        mapLayout.setOnClickListener(view ->
                ActivityResultRequest.builder()
                        .with(AddHomesteadActivityG.this)
                        .target(DrawMapActivity.class)
                        .putExtra("unit_square", true)
                        .putListExtra("map_viewer_of_drawmap", (ArrayList) homesteadList) // 已存在的宅基地信息
                        .onResult(this::onDrawMapResult)
                        .start()
        );
        // Clears the photo: the tip reappears, the preview is reset and the delete button is
        // hidden.
        deleteImageButton.setOnClickListener(view -> {
            imagePath = "";
            tipsTextView.setVisibility(View.VISIBLE);
            photoView.setImageURI(Uri.parse(""));
            deleteImageButton.setVisibility(View.GONE);
        });
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only warns on each change past 10 characters; the text is not cut, and
                // saveHomestead does not check the length.
                if (s.length() > 10) {
                    showShortToast("请保持在10个字以内");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


    }

    /**
     * A missing "home_stead_list" extra gives an empty list, so homesteadList is never filled with
     * null.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            List<HomesteadBean> homesteadBeans = (List<HomesteadBean>) intent.getSerializableExtra("home_stead_list");
            if (homesteadBeans == null) {
                homesteadBeans = new ArrayList<>();
            }
            homesteadList.addAll(homesteadBeans);
        }
    }

    /**
     * Acts only on success, and redraws only when mapView exists and the result has points. It
     * shows the map, hides the add entry, fills the area field with the result's mu value (which
     * the user can still edit), then zooms, centres and draws the outline.
     */
    private void onDrawMapResult(int requestCode, Intent data, boolean success) {
        if(success) {
            drawMapBean = data.getParcelableExtra("homestead");
            // Runs before the null check, so a missing homestead extra is logged as "null".
            Logc.log(TAG, String.valueOf(drawMapBean));
            if (mapView != null && drawMapBean != null && drawMapBean.getLatLngs() != null) {
                setMapVisible(true);
                setLayoutVisible(false);
                areaEditText.setText(String.valueOf(drawMapBean.getPointAreaMu()));
                LatLng centerPoint = MapHelper.calculateCenterPoint((ArrayList<LatLng>) drawMapBean.getLatLngs());
                if (null != centerPoint) { // 地图中心点移动地块中心点，地图缩放为最大的地块多边形能完全显示在地图中的缩放款
                    // Casting to int drops the fraction, for example 15.7 becomes zoom 15.
                    MapHelper.setMapZoom(mapView, (int) MapHelper.calculateZoomForPoints(drawMapBean.getLatLngs()));
                    MapHelper.moveMapCameraTo(mapView, centerPoint);
                }
                // Green outline 2 dp wide, with the same green at alpha 80 as the fill.
                addPolygonOverlay(drawMapBean.getLatLngs(), Color.parseColor("#00C686"), DensityUtils.dip2px(getContext(), 2), Utils.colorWithAlpha("#00C686", 80));
            }
        }
    }

    private void loadImage(Uri uri) {
        BitmapUtils.compressImageAsync(getContext(), uri, HetAvatarManager.getInstance().getImagePath(),  new RequestCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String path) {
                imagePath = path;
                tipsTextView.setVisibility(View.GONE);
                photoView.setImageURI(Uri.parse("file://" + imagePath));
                deleteImageButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera's request reads the image URI kept by HetAvatarManager, not the returned
        // intent. The raw path is stored first and is replaced once compression succeeds.
        if (resultCode == Activity.RESULT_OK && requestCode == HetAvatarManager.REQUEST_CAMERA) {
            imagePath  = HetAvatarManager.mAvatarUri.getPath();
            loadImage(HetAvatarManager.mAvatarUri);
        } else if (resultCode == Activity.RESULT_OK && requestCode == HetAvatarManager.REQUEST_GALLERY) {
            // The gallery's request takes the chosen image URI from the returned intent.
            Uri uri = data.getData();
            loadImage(uri);
        }
    }

    @Override
    protected void onResume() {
        // The map view follows the activity's resume, pause, save-state and destroy steps through
        // MapHelper.
        super.onResume();
        MapHelper.resumeMapView(mapView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MapHelper.pauseMapView(mapView);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        MapHelper.saveMapState(mapView, outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MapHelper.destroyMapView(mapView);
    }

    /**
     * 保存宅基地
     */
    private void saveHomestead() {
        String name = nameEditText.getText().toString().trim(); // 宅基地名称
        String area = areaEditText.getText().toString().trim(); // 占地面积
      if (TextUtils.isEmpty(name)) {
            showShortToast("请输入宅基地名称");
            return;
        }
        boolean isExit = false;
        for (HomesteadBean homesteadBean: homesteadList) {
            // An exact, case-sensitive match against the trimmed input; "Home" and "home" count as
            // different names.
            if (homesteadBean.getHomesteadName().equals(name)) {
                isExit = true;
                break;
            }
        }
       if (isExit) {
            showShortToast("宅基地名称已存在，请用别的名称");
            return;
        }
        if (TextUtils.isEmpty(area)) {
            showShortToast("请输入占地面积");
            return;
        }
        double areaValue;
        try {
            // "12.5" becomes 12.5, while input such as "12亩" throws and gets the invalid-area
            // toast.
            areaValue = Double.parseDouble(area);
        } catch (NumberFormatException e) {
            showShortToast("请输入正确的占地面积");
            return;
        }
        if(drawMapBean == null || drawMapBean.getLatLngs() == null) {
            showShortToast("请绘制宅基地");
            return;
        }

        HomesteadBean homesteadBean = new HomesteadBean();
        homesteadBean.setHomesteadName(name);
        homesteadBean.setHomesteadArea(areaValue);
        homesteadBean.setImageUrl(imagePath);
        Gson gson = new Gson();
        // The outline's points are stored as one JSON string made by Gson.
        homesteadBean.setHomesteadPoint(gson.toJson(drawMapBean.getLatLngs()));

        Intent intent = new Intent();
        intent.putExtra("add_homestead", homesteadBean);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Built once and reused. Confirming drops the drawing, so a save needs a new one, removes the
     * map overlays, brings back the add entry and hides the map.
     */
    private void showDeleteMapDialog() {
        if (deleteMapDialog == null) {
            //创建一个对话框，传入上下文
            deleteMapDialog = new CommonDialog.Builder(this)
                    .cancelText(getString(R.string.cancel))//设置取消按钮标题
                    .confirmText(getString(R.string.sure))//设置确认按钮标题
                    .message(getString(R.string.str_sure_delete_map))
                    .messageGravity(Gravity.CENTER)
                    .dialogType(CommonDialog.DialogType.OnlyMes)
                    .clickListener(new BaseDialog.ClickListener() {//对话框点击按钮事件监听
                        @Override
                        public void onCancelClick() {
                            deleteMapDialog.dismiss();
                        }

                        @Override
                        public void onConfirmClick(String... result) {
                            deleteMapDialog.dismiss();
                            drawMapBean = null;
                            clearMap();
                            setLayoutVisible(true);
                            setMapVisible(false);
                        }
                    })
                    .create();//创建
        }
        deleteMapDialog.show();
    }

    /**
     * Built lazily and reused: item 0 takes a photo and item 1 opens the gallery. Both return
     * through onActivityResult with the avatar manager's request codes.
     */
    private void showPhotoDialog(){

        if  (photoDialog == null){
            photoDialog = new SheetDialog(this);
            photoDialog.setCancelText(getString(R.string.btn_cancel));
            photoDialog.setItems(getString(R.string.uploadHeader_fromCamera),getString(R.string.uploadHeader_fromAlbert));
            photoDialog.setSheetListener(new SheetDialog.SheetActionListener() {
                @Override
                public void onCancelClick() {
                    if  (photoDialog != null){
                        photoDialog.dismiss();
                    }
                }
                @Override
                public void onItemClick(int position) {
                    switch (position){
                        case 0:
                            PermissionUtil.takePhotoWithPermission(getContext());
                            break;
                        case 1:
                            PermissionUtil.openGalleryWithPermission(getContext());
                            break;
                        case 2:
                            onCancelClick();
                            break;
                        default:
                            break;
                    }
                }
            });

        }
        photoDialog.show();

    }

    /**
     * 根据经纬度数组，添加一个多边形覆盖物
     *
     * @param latLngs       多边形经纬度数组
     * @param stokeColor    多边形轮廓颜色
     * @param stokeWidth    多边形轮廓宽度
     * @param centerColor   多边形中心颜色
     * @return  返回生成的多边形覆盖物
     */
    public Polygon addPolygonOverlay(List<LatLng> latLngs, int stokeColor, int stokeWidth, int centerColor) {
        // MapHelper.drawPolygon takes the fill colour before the stroke colour, which is a
        // different order from this method's parameters.
        return MapHelper.drawPolygon(mapView, centerColor, stokeColor, stokeWidth, latLngs);
    }


    /**
     * Does nothing while the map has not been inflated.
     */
    public void clearMap() {
        // 可以清除调用addXxOverlay添加的所有覆盖物
        if (mapView != null) {
            MapHelper.clearMapOverlays(mapView);
        }
    }

    /**
     * The add-map entry and the submit text are always shown or hidden together; views not yet
     * bound are skipped.
     */
    private void setLayoutVisible(boolean visible) {
        if (mapLayout != null) {
            mapLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        if (null != submitTextView) {
            submitTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * There are three cases. Hiding before inflation does nothing and does not inflate. Once
     * inflated, only visibility is toggled. Showing for the first time inflates the stub and wires
     * the map. The mapContainer check matters because a ViewStub can be inflated only once.
     */
    private void setMapVisible(boolean visible) {
        if (!visible && mapContainer == null) {
            return;
        }
        if (mapContainer != null) {
            mapContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
            return;
        }

        mapContainer = mapViewStub.inflate();
        mapView = mapContainer.findViewById(R.id.mv_layout_map);

        // Delete asks for confirmation; the edit icon and centre line from the shared map layout
        // are hidden on this screen.
        mapContainer.findViewById(R.id.iv_layout_map_delete).setOnClickListener(v -> onDeleteMapClick(v));
        mapContainer.findViewById(R.id.v_center_line).setVisibility(View.GONE);
        mapContainer.findViewById(R.id.iv_layout_map_edit).setVisibility(View.GONE);
        MapHelper.initMapSettings(mapView,false, false);
    }

    private void onDeleteMapClick(View v) {

        showDeleteMapDialog();
    }

}
