/*
 * Runs a form for adding a farmland plot, with name, area, optional photo, drawn boundary and one
 * crop, and hands it back to the caller as a FarmlandCropVOBean under the "add_farmland" extra. A
 * boundary comes from DrawMapActivity through ActivityResultRequest. It is kept in drawMapBean,
 * drawn as a polygon on a lazily inflated AMap MapView, and its getPointAreaMu value fills the
 * area field. Photos picked by camera or gallery arrive in onActivityResult, are compressed
 * asynchronously, and the resulting path is kept in farmlandImagePath. Crop choice goes through
 * the presenter and a CropTypeDialog whose callback sets the selected crop fields. Each lifecycle
 * override wraps its work in an ActivityAndFragmentLogAop join point and forwards map lifecycle
 * calls to MapHelper.
 */
package com.calsalio.agriculture.clientb.farmland.page;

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
import com.calsalio.agriculture.aop.ActivityAndFragmentLogAop;
import com.calsalio.agriculture.bean.FarmlandCropVOBean;
import com.calsalio.agriculture.bean.map.DrawMapBean;
import com.calsalio.agriculture.clientb.R;
import com.calsalio.agriculture.clientb.farmland.contract.AddFarmlandContract;
import com.calsalio.agriculture.clientb.farmland.presenter.AddFarmlandPresenter;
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

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * 描述：新增农田
 */
public class AddFarmlandActivity extends BaseMvpActivity<AddFarmlandContract.AddFarmlandView, AddFarmlandContract.Presenter> implements AddFarmlandContract.AddFarmlandView {

    private static final String TAG = "AddFarmlandActivity";
    /**
     * One static join point descriptor per wrapped lifecycle method. Each stays null until
     * ajc$preClinit fills it at class load, and the matching override passes it to Factory.makeJP.
     */
    private static JoinPoint.StaticPart onActivityResultJoinPoint = null;
    private static JoinPoint.StaticPart onResumeJoinPoint = null;
    private static JoinPoint.StaticPart onPauseJoinPoint = null;
    private static JoinPoint.StaticPart onSaveInstanceStateJoinPoint = null;
    private static JoinPoint.StaticPart onDestroyJoinPoint = null;
    private LinearLayout addMapLayout;
    private EditText nameEditText;
    private EditText areaEditText;
    private SimpleDraweeView farmlandImageView;
    private TextView tipsTextView;
    private ImageView deleteImageButton;
    private SheetDialog photoChooseDialog;
    //上传农田图片的路径
    private String farmlandImagePath = "";
    /**
     * Null until a boundary is drawn, and set back to null when the user confirms deleting the
     * map. submitFarmland writes plot points only when this bean and its point list are both
     * non-null.
     */
    private DrawMapBean drawMapBean;
    private ViewStub mapViewStub;
    private TextView submitButton;
    /**
     * mapContainerView and mapView stay null until setMapViewVisible(true) inflates the ViewStub.
     * A ViewStub inflates only once, so later calls only toggle the container's visibility.
     */
    private View mapContainerView;
    private MapView mapView;
    private CommonDialog confirmDialog;
    private TextView cropTextView;
    private CropTypeDialog cropTypeDialog;
    /**
     * If no crop is picked, these stay at 0 and null, and submitFarmland still sends one CropBean
     * carrying those values.
     */
    private int selectedCropId;
    private String selectedCropName = null;

    static {
        // Fills the join point statics before any instance exists, so every lifecycle override
        // finds them set.
        ajc$preClinit();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_add_farmland_layout;
    }

    @Override
    protected AddFarmlandContract.Presenter createPresenter() {
        return new AddFarmlandPresenter();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // mapView exists only after the stub is inflated, so the map is shown first, created with
        // the saved state and made gesture-free, then hidden again so the add-map prompt is what
        // the user sees. This relies on initView having already assigned mapViewStub.
        setMapViewVisible(true);
        MapHelper.createMapView(mapView, savedInstanceState);
        MapHelper.disableAllGestures(mapView);
        setMapViewVisible(false);
        setPromptLayoutVisible(true);
    }

    @Override
    protected void initTitleView(TitleView titleView) {
        super.initTitleView(titleView);
        titleView.setTitleText("添加地块");
        // The title bar's right-hand text works as the save action.
        titleView.setRightTextWithListener("保存", v -> {
            submitFarmland();
        });
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        addMapLayout = contentView.findViewById(R.id.add_map_layout);
        nameEditText = contentView.findViewById(R.id.name_et);
        areaEditText = contentView.findViewById(R.id.area_tv);
        farmlandImageView = contentView.findViewById(R.id.imgage_iv);
        tipsTextView = contentView.findViewById(R.id.tips_tv);
        deleteImageButton = contentView.findViewById(R.id.delete_img_btn);
        mapViewStub = contentView.findViewById(R.id.vs_activity_add_farmland_map);
        submitButton = contentView.findViewById(R.id.tv_activity_add_farmland_btn);
        cropTextView = contentView.findViewById(R.id.crop_tv);
        // Listeners are attached only after every view field is found, because initListener
        // dereferences them.
        initListener();
    }

    /**
     * 提交农田信息
     */
    private void submitFarmland() {
        String name = nameEditText.getText().toString().trim();
        String area = areaEditText.getText().toString().trim();

        FarmlandCropVOBean farmlandCropVOBean = new FarmlandCropVOBean();
        farmlandCropVOBean.setPlotName(name);
        // Only the area is checked. A blank or non-numeric area, such as "12a", makes parseDouble
        // throw; a toast is shown and the screen stays open with no result set.
        try {
            farmlandCropVOBean.setCultivatedLandArea(Double.parseDouble(area));
        } catch (NumberFormatException e) {
            showShortToast("请输入正确的面积");
            return;
        }
        farmlandCropVOBean.setFarmlandImages(farmlandImagePath);
        // One timestamp is used for the create and update times of both the plot and its crop, so
        // all four values are equal.
        long currentTime = System.currentTimeMillis();
        farmlandCropVOBean.setCreateTime(currentTime);
        farmlandCropVOBean.setUpdateTime(currentTime);
        Gson gson = new Gson();
        if (drawMapBean != null && drawMapBean.getLatLngs() != null) {
            // The boundary points are stored as a Gson JSON array of LatLng objects.
            farmlandCropVOBean.setPlotLocalPoint(gson.toJson(drawMapBean.getLatLngs()));
        }
        // The list always holds exactly one crop entry, built from the current selection.
        List<FarmlandCropVOBean.CropBean> crops = new ArrayList<>();
        FarmlandCropVOBean.CropBean cropBean = new FarmlandCropVOBean.CropBean();
        cropBean.setCreateTime(currentTime);
        cropBean.setCropName(selectedCropName);
        cropBean.setCropId(selectedCropId);
        cropBean.setUpdateTime(currentTime);
        crops.add(cropBean);
        farmlandCropVOBean.setFarmlandCropLists(crops);
        Intent intent = new Intent();
        intent.putExtra("add_farmland", farmlandCropVOBean);
        // The caller gets RESULT_OK with the bean under "add_farmland", and the screen closes at
        // once.
        setResult(RESULT_OK,intent);
        finish();
    }

    private void initListener() {
        farmlandImageView.setOnClickListener(v -> showPhotoChooser());
        // The boundary result comes back through the ActivityResultRequest callback, not through
        // onActivityResult. It is passed on to onDrawMapResult.
        addMapLayout.setOnClickListener(v -> {
            ActivityResultRequest.builder()
                    .from(this)
                    .target(DrawMapActivity.class)
                    .callback((requestCode, data, ok) -> {
                        onDrawMapResult(requestCode, data, ok);
                    })
                    .start();
        });
        deleteImageButton.setOnClickListener(v -> {
            // Reverses the success branch of handleImageUri: the stored path is emptied, the tip
            // is shown again and the delete button is hidden.
            farmlandImagePath = "";
            tipsTextView.setVisibility(View.VISIBLE);
            farmlandImageView.setImageURI(Uri.parse(farmlandImagePath));
            deleteImageButton.setVisibility(View.GONE);
        });
        cropTextView.setOnClickListener(v -> {
            // Tapping the crop field calls the presenter's save(). Crop lists reach this screen
            // through showCropChoiceLists, the contract's view method.
            getPresenter().save();
        });
        nameEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Warns once the text is longer than 10 characters, for example on the 11th. It
                // only shows a toast and does not cut the text, so every further edit past the
                // limit shows the toast again.
                if (s.length() > 10) {
                    showShortToast("请保持在10个字以内");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    private void onDrawMapResult(int reqCode, Intent data, boolean hasResult) {
        // When hasResult is false, any boundary drawn earlier is left as it was.
        if (hasResult) {
            drawMapBean = data.getParcelableExtra("homestead");
            Logc.printWithTag(TAG, drawMapBean.toString());
            // Draws only when the map view exists and points are present. The stroke is 2dp
            // converted to pixels, and the fill is the same green passed with alpha argument 80.
            // The area field is overwritten with the drawn area, replacing anything the user
            // typed.
            if (null != mapView && null != drawMapBean && null != drawMapBean.getLatLngs()) {
                setMapViewVisible(true);
                setPromptLayoutVisible(false);
                addPolygonOverlay(drawMapBean.getLatLngs(), Color.parseColor("#00C686"), DensityUtils.dip2px(getContext(), 2),
                        Utils.colorWithAlpha("#00C686", 80));
                areaEditText.setText(String.valueOf(drawMapBean.getPointAreaMu()));
            }
        }
    }

    @Override
    public void showCropChoiceLists(List<String> mLargeClass, Map<String, List<CropChoiceBean>> LargeClassMap, Map<String, List<CropChoiceBean>> smallClassMap, Map<String, List<CropChoiceBean>> cropClassMap, final boolean isLarge) {
        // The dialog gets the large-class map when isLarge is true, and the small-class map
        // otherwise. For a small-class request with an empty cropClassMap, the method returns
        // before setList and show, so nothing appears even though cropTypeDialog has been
        // replaced.
        cropTypeDialog = new CropTypeDialog(this, mLargeClass, isLarge ? LargeClassMap : smallClassMap, cropClassMap, isLarge);
        if (!isLarge && cropClassMap.size() == 0) {
            return;
        }
        cropTypeDialog.setList(mLargeClass, isLarge ? LargeClassMap : smallClassMap, cropClassMap, isLarge);
        cropTypeDialog.setDefaultCity("", "", "");
        cropTypeDialog.setonCropSelectCallBack(new CropTypeDialog.OnCropSelectCallBack() {
            @Override
            public void oCropClick(boolean isSmallClass, int cropId, String cropNormName, String cropCategoryName, String cropSpeciesName) {

                Logc.print("===>>>oCropClick, isLarge: " + isSmallClass
                        + ", cropId: " + cropId
                        + ", largeName: " + cropNormName
                        + ", smallName: " + cropCategoryName
                        + ", cropName: " + cropSpeciesName);

                // Callbacks with isSmallClass true are ignored. Otherwise the species name fills
                // the field and, with its id, becomes the crop that submitFarmland sends.
                if (!isSmallClass) {
                    cropTextView.setText(cropSpeciesName);
                    selectedCropId = cropId;
                    selectedCropName = cropSpeciesName;
                }
            }
        });

        cropTypeDialog.show();
    }

    @Override
    public Polygon addPolygonOverlay(List<LatLng> latLngs, int strokeColor,
                                     int strokeWidth, int fillColor) {
        // MapHelper takes its arguments in the order fill, stroke, width, points, which differs
        // from this method's own parameter order.
        return MapHelper.drawPolygon(mapView, fillColor, strokeColor, strokeWidth,
                latLngs);
    }

    private void setPromptLayoutVisible(boolean visible) {
        // The prompt layout and the submit button always share one visibility, opposite to the map
        // container's.
        if (addMapLayout != null)
            addMapLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (submitButton != null)
            submitButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setMapViewVisible(boolean visible) {
        // Hiding before the map was ever inflated does nothing, so the stub is never inflated just
        // to be hidden.
        if (!visible) {
            if (mapContainerView == null) {
                return;
            }
        }
        if (mapContainerView != null) {
            mapContainerView.setVisibility(visible ? View.VISIBLE : View.GONE);
            return;
        }
        // The first show inflates the stub, binds mapView, wires the delete icon, hides the center
        // line and edit icon, and applies map settings with both flags false.
        mapContainerView = mapViewStub.inflate();
        mapView = mapContainerView.findViewById(R.id.mv_layout_map);
        mapContainerView.findViewById(R.id.iv_layout_map_delete).setOnClickListener(v -> {
            onDeleteMapClick(v);
        });
        mapContainerView.findViewById(R.id.v_center_line).setVisibility(View.GONE);
        mapContainerView.findViewById(R.id.iv_layout_map_edit).setVisibility(View.GONE);
        // 初始化地图
        MapHelper.initMapSettings(mapView, false, false);
    }

    private void onDeleteMapClick(View v) {
        showDeleteMapConfirm();
    }

    private void showDeleteMapConfirm() {
        // The confirm dialog is built once and reused on later deletes.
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
                        public void onConfirmClick(String... text) {
                            // Confirming drops the boundary, clears the overlays, shows the prompt
                            // again and hides the map. The area field keeps its last value.
                            confirmDialog.dismiss();
                            drawMapBean = null;
                            clearMap();
                            setPromptLayoutVisible(true);
                            setMapViewVisible(false);
                        }
                    }).create();
        }
        confirmDialog.show();
    }

    public void clearMap() {
        // The null check matters because mapView is unset until the stub is first inflated.
        if (mapView != null) MapHelper.clearMapOverlays(mapView);
    }

    /**
     * 显示照片选择器
     */
    private void showPhotoChooser() {
        // The sheet is built once. Item 0 is the camera and item 1 the gallery; both pickers
        // report back through onActivityResult and activityResultAdvice.
        if (photoChooseDialog == null) {
            photoChooseDialog = new SheetDialog(this);
            photoChooseDialog.setCancelText(getString(R.string.btn_cancel));
            photoChooseDialog.setItems(getString(R.string.uploadHeader_fromCamera), getString(R.string.uploadHeader_fromAlbert));
            photoChooseDialog.setSheetListener(new SheetDialog.SheetActionListener() {
                @Override
                public void onCancelClick() {
                    if (photoChooseDialog != null) {
                        photoChooseDialog.dismiss();
                    }
                }

                @Override
                public void onItemClick(int position) {
                    switch (position) {
                        // 拍照
                        case 0:
                            PermissionUtil.takePhotoWithPermission(getContext());
                            break;
                        // 相册 选择图片
                        case 1:
                            PermissionUtil.openGalleryWithPermission(getContext());
                            break;
                        // 取消
                        case 2:
                            onCancelClick();
                            break;
                    }
                }
            });
        }
        photoChooseDialog.show();
    }

    /**
     * 对图片做处理并回调到界面层进行显示
     *
     * @param uri 图片的uri
     */
    private void handleImageUri(Uri uri) {
        BitmapUtils.compressImageAsync(getContext(), uri, HetAvatarManager.getInstance().getImagePath(), new RequestCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String filePhotoPath) {
                farmlandImagePath = filePhotoPath;
                tipsTextView.setVisibility(View.GONE);
                farmlandImageView.setImageURI(Uri.parse("file://" + farmlandImagePath));
                deleteImageButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
    }

    private static void ajc$preClinit() {
        // Each static part records a method's name, declaring class, parameter types and names,
        // and return type. The modifier string and trailing numbers are passed through as they
        // stand.
        Factory factory = new Factory("AddFarmlandActivity.java", AddFarmlandActivity.class);
        onActivityResultJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onActivityResult", "com.calsalio.agriculture.clientb.farmland.page.AddFarmlandActivity", "int:int:android.content.Intent", "requestCode:resultCode:data", "", "void"), 303);
        onResumeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onResume", "com.calsalio.agriculture.clientb.farmland.page.AddFarmlandActivity", "", "", "", "void"), 404);
        onPauseJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onPause", "com.calsalio.agriculture.clientb.farmland.page.AddFarmlandActivity", "", "", "", "void"), 410);
        onSaveInstanceStateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onSaveInstanceState", "com.calsalio.agriculture.clientb.farmland.page.AddFarmlandActivity", "android.os.Bundle", "outState", "", "void"), 416);
        onDestroyJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onDestroy", "com.calsalio.agriculture.clientb.farmland.page.AddFarmlandActivity", "", "", "", "void"), 423);
    }

    /**
     * Runs the superclass handler first and then takes in the picked photo. From the camera the
     * image is read from HetAvatarManager.mAvatarUri, not from the intent; from the gallery the
     * image URI comes from intent.getData(). Only RESULT_OK is taken, so cancelled picks change
     * nothing.
     */
    static final void activityResultAdvice(AddFarmlandActivity activity, int requestCode, int resultCode, Intent intent, JoinPoint joinPoint) {
        // The superclass result handling runs before this screen looks at the photo request codes.
        activity.super$onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK && requestCode == HetAvatarManager.REQUEST_CAMERA) {
            activity.farmlandImagePath = HetAvatarManager.mAvatarUri.getPath();
            // The camera branch returns early, so the gallery check that follows is skipped.
            activity.handleImageUri(HetAvatarManager.mAvatarUri);
            return;
        }
        if (resultCode == RESULT_OK && requestCode == HetAvatarManager.REQUEST_GALLERY) {
            activity.handleImageUri(intent.getData());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // The int arguments are boxed with Conversions for the join point. The aspect's
            // beforeActivityMethod runs first, then measureLifecycleTime receives a closure whose
            // args follow activityResultAdvice's parameter order: activity, requestCode,
            // resultCode, data, joinPoint.
            JoinPoint joinPoint = Factory.makeJP(onActivityResultJoinPoint, this, this, new Object[]{Conversions.intObject(requestCode), Conversions.intObject(resultCode), data});
            ActivityAndFragmentLogAop.aspectOf().beforeActivityMethod(joinPoint);
            ActivityAndFragmentLogAop aspectOf = ActivityAndFragmentLogAop.aspectOf();
            Object[] args = {this, Conversions.intObject(requestCode), Conversions.intObject(resultCode), data, joinPoint};
            aspectOf.measureLifecycleTime(new AddFarmlandResultClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // Any throwable, checked or not, leaves unchanged through rethrow, so the signature
            // needs no throws clause.
            throw rethrow(thrown);
        }
    }

    static final void destroyAdvice(AddFarmlandActivity activity, JoinPoint joinPoint) {
        // The superclass runs its onDestroy before the map view is destroyed.
        activity.super$onDestroy();
        MapHelper.destroyMapView(activity.mapView);
    }

    @Override
    protected void onDestroy() {
        try {
            // Same wrapping as onActivityResult, with args packed to match destroyAdvice's
            // parameters.
            JoinPoint joinPoint = Factory.makeJP(onDestroyJoinPoint, this, this);
            ActivityAndFragmentLogAop.aspectOf().beforeActivityMethod(joinPoint);
            ActivityAndFragmentLogAop aspectOf = ActivityAndFragmentLogAop.aspectOf();
            Object[] args = {this, joinPoint};
            aspectOf.measureLifecycleTime(new AddFarmlandDestroyClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final void pauseAdvice(AddFarmlandActivity activity, JoinPoint joinPoint) {
        // The superclass pauses first, then the map view is paused.
        activity.super$onPause();
        MapHelper.pauseMapView(activity.mapView);
    }

    @Override
    protected void onPause() {
        try {
            // Same wrapping, with args matching pauseAdvice's parameters.
            JoinPoint joinPoint = Factory.makeJP(onPauseJoinPoint, this, this);
            ActivityAndFragmentLogAop.aspectOf().beforeActivityMethod(joinPoint);
            ActivityAndFragmentLogAop aspectOf = ActivityAndFragmentLogAop.aspectOf();
            Object[] args = {this, joinPoint};
            aspectOf.measureLifecycleTime(new AddFarmlandPauseClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final void resumeAdvice(AddFarmlandActivity activity, JoinPoint joinPoint) {
        // The superclass resumes first, then the map view is resumed.
        activity.super$onResume();
        MapHelper.resumeMapView(activity.mapView);
    }

    @Override
    protected void onResume() {
        try {
            // Same wrapping, with args matching resumeAdvice's parameters.
            JoinPoint joinPoint = Factory.makeJP(onResumeJoinPoint, this, this);
            ActivityAndFragmentLogAop.aspectOf().beforeActivityMethod(joinPoint);
            ActivityAndFragmentLogAop aspectOf = ActivityAndFragmentLogAop.aspectOf();
            Object[] args = {this, joinPoint};
            aspectOf.measureLifecycleTime(new AddFarmlandResumeClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final void saveInstanceStateAdvice(AddFarmlandActivity activity, Bundle bundle, JoinPoint joinPoint) {
        // The map state is written into the same bundle that initData later passes to
        // MapHelper.createMapView when the activity is recreated.
        activity.super$onSaveInstanceState(bundle);
        MapHelper.saveMapState(activity.mapView, bundle);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            // The bundle is the join point's single argument and is also packed for
            // saveInstanceStateAdvice.
            JoinPoint joinPoint = Factory.makeJP(onSaveInstanceStateJoinPoint, this, this, outState);
            ActivityAndFragmentLogAop.aspectOf().beforeActivityMethod(joinPoint);
            ActivityAndFragmentLogAop aspectOf = ActivityAndFragmentLogAop.aspectOf();
            Object[] args = {this, outState, joinPoint};
            aspectOf.measureLifecycleTime(new AddFarmlandSaveStateClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so a checked throwable escapes without being
        // declared. The RuntimeException return type lets callers write throw rethrow(...), so
        // their catch blocks visibly end in a throw.
        throw (T) thrown;
    }

    /**
     * The static advice methods receive the activity as a parameter and cannot call super on it.
     * These private bridges give them access to the superclass implementations.
     */
    private void super$onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void super$onDestroy() {
        super.onDestroy();
    }

    private void super$onPause() {
        super.onPause();
    }

    private void super$onResume() {
        super.onResume();
    }

    private void super$onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
