/*
 * Collects a new farm plot's name, area, optional photo, optional drawn boundary and one crop, and
 * returns them to the caller as a FarmlandCropVOBean under the "add_farmland" extra with
 * RESULT_OK. The map sits in a ViewStub. initData inflates and initialises it once, then hides it.
 * Drawing a boundary launches DrawMapActivity. Its result shows the polygon, fills the area field
 * and hides the add-map entry and submit button, and deleting the map reverses this. Host
 * lifecycle events are forwarded to the MapView through MapHelper.
 */
package com.calsalio.agriculture.clientg.farmland.page;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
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
import com.tortanex.arouter.bean.CropChoiceBean;
import com.tortanex.core.activitystart.ActivityResultRequest;
import com.tortanex.core.base.BaseMvpActivity;
import com.tortanex.core.callback.RequestCallback;
import com.tortanex.core.view.widget.TitleView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.calsalio.agriculture.bean.FarmlandCropVOBean;
import com.calsalio.agriculture.bean.map.DrawMapBean;
import com.calsalio.agriculture.clientg.R;
import com.calsalio.agriculture.clientg.farmland.contract.AddFarmlandContractG;
import com.calsalio.agriculture.clientg.farmland.presenter.AddFarmlandPresenterG;
import com.calsalio.agriculture.helper.MapHelper;
import com.calsalio.agriculture.map.page.DrawMapActivity;
import com.calsalio.agriculture.utils.BitmapUtils;
import com.calsalio.agriculture.utils.PermissionUtil;
import com.calsalio.agriculture.utils.Utils;
import com.calsalio.agriculture.widget.CropTypeDialog;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.hetloginbizsdk.manager.HetAvatarManager;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.SheetDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 添加土地页面
 */
public class AddFarmlandActivityG extends BaseMvpActivity<AddFarmlandContractG.AddFarmlandView, AddFarmlandContractG.Presenter> implements AddFarmlandContractG.AddFarmlandView {
    /**
     * Tag under which the returned drawn-map bean is logged.
     */
    private static final String logTag = "AddFarmlandActivity";

    private EditText nameEdit;
    private EditText areaEdit;
    private TextView submitButton;
    private SimpleDraweeView farmlandImage;
    private TextView tipsText;
    private TextView cropText;
    /**
     * An empty string means no photo, and it is saved as-is into the farmland images field.
     */
    private String imagePath = "";
    private ImageView deleteImageButton;
    private SheetDialog photoPickerDialog;
    private CropTypeDialog cropTypeDialog;
    /**
     * Stays null until a drawing comes back and is reset to null when the map is deleted; only a
     * non-null value with points adds a plot location on save.
     */
    private DrawMapBean drawnMap;
    /**
     * Null until the stub is inflated in setMapVisible; initData inflates it, so later MapHelper
     * calls receive the inflated view.
     */
    private MapView mapView;
    private CommonDialog confirmDialog;
    private ViewStub mapViewStub;
    /**
     * Doubles as the "already inflated" flag, because a ViewStub can be inflated only once.
     */
    private View mapContainer;
    private LinearLayout addMapLayout;
    /**
     * Keeps the default 0, with cropName null, until a small-class crop is chosen; saveFarmland
     * stores both as they are.
     */
    private int cropId;
    private String cropName = null;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_add_farmland_layout_g;
    }



    @Override
    protected void initTitleView(TitleView title) {
        super.initTitleView(title);
        title.setTitleText("\u6dfb\u52a0\u5730\u5757");
        // The right-hand title text is the save action.
        title.setRightTextWithListener("\u4fdd\u5b58", v -> {
            saveFarmland();
        });
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        addMapLayout=(LinearLayout)rootView.findViewById(R.id.add_map_layout);
        nameEdit = rootView.findViewById(R.id.name_et);
        areaEdit = rootView.findViewById(R.id.area_tv);
        farmlandImage = rootView.findViewById(R.id.imgage_iv);
        tipsText = rootView.findViewById(R.id.tips_tv);
        deleteImageButton = rootView.findViewById(R.id.delete_img_btn);

        mapViewStub =rootView.findViewById(R.id.vs_activity_add_farmland_map);
        submitButton = rootView.findViewById(R.id.tv_activity_add_farmland_btn);

        cropText= rootView.findViewById(R.id.crop_tv);

        // Must run after every findViewById above, since it attaches listeners to those views.
        initListener();

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // 先展开地图完成初始化，再隐藏
        setMapVisible(true);
        // The map must already be inflated here, which the preceding setMapVisible(true)
        // guarantees; savedInstanceState lets the map restore its own state.
        MapHelper.createMapView(mapView, savedInstanceState);
        // Gestures are off, so the embedded map acts as a static preview of the drawn plot.
        MapHelper.disableAllGestures(mapView);
        setMapVisible(false);

        // At the start no boundary exists, so the add-map entry and submit button are shown.
        setLayoutVisible(true);
    }


    private void showPickedImage(Uri data) {
        // Copies the picked image into HetAvatarManager's image path and receives the saved file
        // path. Only onSuccess updates the UI, so a failed copy leaves the previous image and path
        // in place.
        BitmapUtils.saveUriImage(getContext(), data, HetAvatarManager.getInstance().getImagePath(), new RequestCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String s) {
                imagePath = s;
                tipsText.setVisibility(View.GONE);
                farmlandImage.setImageURI(Uri.parse("file://" + imagePath));
                deleteImageButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    private void saveFarmland() {
        String name = nameEdit.getText().toString().trim();
        String area = areaEdit.getText().toString().trim();

        FarmlandCropVOBean home = new FarmlandCropVOBean();
        home.setPlotName(name);
        // parseDouble throws NumberFormatException on an empty or non-numeric field; that case
        // shows a toast and stops the save.
        try {
            home.setCultivatedLandArea(Double.parseDouble(area));
        } catch (NumberFormatException e) {
            showShortToast("请输入正确的面积");
            return;
        }
        // Holds an empty string when no photo was chosen.
        home.setFarmlandImages(imagePath);
        // One timestamp is used for the plot's and the crop's create and update times, so all four
        // match.
        long updateT = System.currentTimeMillis();
        home.setCreateTime(updateT);
        home.setUpdateTime(updateT);
        Gson gson = new Gson();
        // Without a drawn boundary the plot location is never set; with one, the LatLng list is
        // stored as a JSON string.
        if (drawnMap != null && drawnMap.getLatLngs() != null) {
            home.setPlotLocalPoint(gson.toJson(drawnMap.getLatLngs()));
        }

        // Exactly one crop entry is always added, even if no crop was picked; it then carries
        // cropId 0 and a null name.
        List<FarmlandCropVOBean.CropBean> cropBeans=new ArrayList<>();
        FarmlandCropVOBean.CropBean cropBean=new FarmlandCropVOBean.CropBean();
        cropBean.setCreateTime(updateT);
        cropBean.setCropName(this.cropName);
        cropBean.setCropId(this.cropId);
        cropBean.setUpdateTime(updateT);
        cropBeans.add(cropBean);
        home.setFarmlandCropLists(cropBeans);

        Intent intent = new Intent();
        intent.putExtra("add_farmland", home);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * The add-map entry and submit button always switch together: they are shown while no map is
     * drawn and hidden while the map is displayed.
     */
    private void setLayoutVisible(boolean visible) {
        if (addMapLayout != null) {
            addMapLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        if (submitButton != null) {
            submitButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Three cases. Hiding before inflation does nothing and avoids inflating just to hide. An
     * existing container only toggles visibility. Showing the first time inflates, wires the
     * delete button, hides the centre line and edit button, and applies map settings once.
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
        mapContainer.findViewById(R.id.iv_layout_map_delete).setOnClickListener(v -> {
            onMapDeleteClick(v);
        });
        mapContainer.findViewById(R.id.v_center_line).setVisibility(View.GONE);

        mapContainer.findViewById(R.id.iv_layout_map_edit).setVisibility(View.GONE);

        MapHelper.initMapSettings(mapView, false, false);
    }


    private void onMapDeleteClick(View v) {
        showDeleteMapDialog();
    }

    /**
     * isOk is false when the drawing screen returns without OK, and that leaves the current state
     * untouched. The boundary arrives as the "homestead" parcelable.
     */
    private void onMapDrawn(int requestCode, Intent data, boolean isOk) {
        if (!isOk) {
            return;
        }

        drawnMap = data.getParcelableExtra("homestead");
        Logc.logTagged(logTag, drawnMap.toString());
        // Only with points present does the map replace the add-map entry and get a polygon drawn.
        if (mapView != null && drawnMap != null && drawnMap.getLatLngs() != null) {
            setMapVisible(true);
            setLayoutVisible(false);

            // Stroke and fill share one colour, and the fill gets alpha 80 from
            // Utils.colorWithAlpha; the 2dp stroke width is converted to pixels for the current
            // density.
            addPolygonOverlay(drawnMap.getLatLngs(), Color.parseColor("#00C686"),
                    DensityUtils.dip2px(getContext(), 2.0F), Utils.colorWithAlpha("#00C686", 80));

            // Overwrites any typed area with the drawn map's getPointAreaMu value (2.5 becomes
            // "2.5"), which saveFarmland then parses; the user can still edit it.
            areaEdit.setText(String.valueOf(drawnMap.getPointAreaMu()));
        }
    }

    @Override
    protected AddFarmlandContractG.Presenter createPresenter() {
        return new AddFarmlandPresenterG();
    }

    @Override
    public void showCropChoices(List<String> mLargeClass, Map<String, List<CropChoiceBean>> LargeClassMap,
                                Map<String, List<CropChoiceBean>> smallClassMap, Map<String, List<CropChoiceBean>> cropClassMap, boolean isLarge) {

        // Called back by the presenter after loadCropOptions. A new dialog is built on every call,
        // and isLarge picks which class map becomes the second argument.
        cropTypeDialog = new CropTypeDialog(this, mLargeClass, isLarge ? LargeClassMap : smallClassMap, cropClassMap, isLarge);

        // In the non-large case an empty crop map ends here and no dialog is shown.
        if (isLarge == false && cropClassMap.size()==0){
            return;
        }
        cropTypeDialog.setList(mLargeClass, isLarge ? LargeClassMap : smallClassMap, cropClassMap, isLarge);

        cropTypeDialog.setDefaultCity("", "", "");
        cropTypeDialog.setonCropSelectCallBack(new CropTypeDialog.OnCropSelectCallBack() {
            @Override
            public void oCropClick(boolean isLarge, int cropId, String tName, String dName, String cropName) {
                Logc.log("===>>>oCropClick, isLarge: " + isLarge + ", cropId: " + cropId + ", largeName: " + tName + ", smallName: " + dName + ", cropName: " + cropName);

                // Only non-large selections store the crop and update the label; large-class
                // clicks are only logged.
                if (!isLarge) {
                    cropText.setText(cropName);
                    AddFarmlandActivityG.this.cropId = cropId;
                    AddFarmlandActivityG.this.cropName = cropName;
                }
            }
        });
        cropTypeDialog.show();
    }

    private void showPhotoPicker() {
        // The sheet is built on first use and then reused, so its listener is attached only once.
        if (photoPickerDialog == null) {
            photoPickerDialog = new SheetDialog(this);
            photoPickerDialog.setCancelText(getString(R.string.btn_cancel));
            photoPickerDialog.setItems(getString(R.string.uploadHeader_fromCamera), getString(R.string.uploadHeader_fromAlbert));
            photoPickerDialog.setSheetListener(new SheetDialog.SheetActionListener() {
                @Override
                public void onCancelClick() {
                    if (photoPickerDialog != null) {
                        photoPickerDialog.dismiss();
                    }
                }

                @Override
                public void onItemClick(int position) {
                    // Position 0 starts the camera and 1 the gallery; each returns through
                    // onActivityResult with HetAvatarManager's request codes.
                    switch (position) {
                        case 0:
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

        photoPickerDialog.show();
    }

    private void initListener() {
        // 选取田地图片
        farmlandImage.setOnClickListener(v -> {
            showPhotoPicker();
        });

        // 划分农田地块
        addMapLayout.setOnClickListener(v -> ActivityResultRequest.create().from(this).target(DrawMapActivity.class)
                .onResult((requestCode, data, isOk) -> onMapDrawn(requestCode, data, isOk))
                .start());

        // Removing the photo restores the empty-path state, so the tips text reappears and a save
        // stores an empty image field.
        deleteImageButton.setOnClickListener(v->{
            imagePath="";
            tipsText.setVisibility(View.VISIBLE);
            farmlandImage.setImageURI(Uri.parse(""));
            deleteImageButton.setVisibility(View.GONE);
        });

        cropText.setOnClickListener(v->{
            // The presenter answers asynchronously through showCropChoices.
            getPresenter().loadCropOptions();
        });

//监听地块名长度10
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Names over 10 characters only trigger a toast; the text is neither truncated nor
                // rejected, so a longer name can still be saved.
                if(s.length() >10){
                    showShortToast("请保持在10个字以内");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public Polygon addPolygonOverlay(List<LatLng> latLngs, int stokeColor, int stokeWidth, int centerColor) {
        // MapHelper.drawPolygon takes the fill colour before the stroke colour, the reverse of
        // this method's parameters.
        return MapHelper.drawPolygon(mapView, centerColor, stokeColor, stokeWidth, latLngs);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 判断是否拍照成功
        if (resultCode == Activity.RESULT_OK && requestCode == HetAvatarManager.REQUEST_CAMERA) {
            // Camera photos land at mAvatarUri; the path is set right away and replaced by the
            // copied file's path if showPickedImage succeeds.
            imagePath = HetAvatarManager.mAvatarUri.getPath();
            showPickedImage(HetAvatarManager.mAvatarUri);
        } else if (resultCode == Activity.RESULT_OK && requestCode == HetAvatarManager.REQUEST_GALLERY) {
            // Gallery picks deliver their URI in the result intent's data.
            showPickedImage(data.getData());
        }
    }

    private void showDeleteMapDialog() {
        // The dialog is built once and reused on later delete clicks.
        if (confirmDialog == null) {
            confirmDialog = new CommonDialog.Builder(this)
                    .cancelText(getString(R.string.cancel))
                    .confirmText(getString(R.string.sure))
                    .message(getString(R.string.str_sure_delete_map))
                    .messageGravity(Gravity.CENTER)
                    .dialogType(CommonDialog.DialogType.OnlyMes)
                    .clickListener(new BaseDialog.ClickListener() {
                        @Override
                        public void onCancelClick() {
                            confirmDialog.dismiss();
                        }

                        @Override
                        public void onConfirmClick(String... msg) {
                            confirmDialog.dismiss();
                            // Clearing drawnMap means a later save carries no plot location;
                            // overlays are removed and the add-map entry returns.
                            drawnMap = null;
                            clearMap();

                            setLayoutVisible(true);
                            setMapVisible(false);
                        }
                    }).create();
        }

        confirmDialog.show();
    }


    /**
     * The null check lets this run safely before the map stub has been inflated.
     */
    public void clearMap() {
        if (mapView != null) {
            MapHelper.clearMapOverlays(mapView);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView needs its host's lifecycle events; resume, pause, save-state and destroy are
        // each forwarded through MapHelper.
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
}
