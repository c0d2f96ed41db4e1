/*
 * Shows one farmland's owner details, its crop plots as a list, and those plots as polygons on an
 * AMap MapView that stays hidden behind a placeholder image until a polygon is drawn. initData
 * reads the FarmlandManageBean that start put in the intent, fills the text views, passes it to
 * the presenter and sets up a gesture-free map. The contract methods update, showCrops,
 * addPolygonOverlay and setSubmitEnabled refresh the list, map and mode. The title button switches
 * into an edit mode where plots can be added or deleted and then saved. Each lifecycle override
 * goes through ActivityAndFragmentLogAop and ends in an advised* method, which calls the
 * superclass method and then forwards the event to the MapView.
 */
package com.calsalio.agriculture.clientg.farmland.page;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polygon;
import com.tortanex.core.activitystart.ActivityResultRequest;
import com.tortanex.core.base.BaseMvpActivity;
import com.tortanex.core.view.widget.TitleView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.agriculture.aop.ActivityAndFragmentLogAop;
import com.calsalio.agriculture.bean.FarmlandCropVOBean;
import com.calsalio.agriculture.bean.farmland.FarmlandManageBean;
import com.calsalio.agriculture.bean.map.MapViewerBean;
import com.calsalio.agriculture.clientg.R;
import com.calsalio.agriculture.clientg.farmland.adapter.FarmlandDetailAdapter;
import com.calsalio.agriculture.clientg.farmland.contract.FarmlandDetailContractG;
import com.calsalio.agriculture.clientg.farmland.presenter.FarmlandDetailPresenterG;
import com.calsalio.agriculture.helper.MapHelper;
import com.calsalio.agriculture.map.page.MapViewerActivity;
import com.calsalio.agriculture.utils.Utils;
import com.calsalio.basic.utils.DensityUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class FarmlandDetailActivityG extends BaseMvpActivity<FarmlandDetailContractG.FarmlandDetailView,
		FarmlandDetailContractG.Presenter> implements FarmlandDetailContractG.FarmlandDetailView {
	/**
	 * The extra key that start writes and initData reads back with getSerializableExtra.
	 */
	private static final String INTENT_KEY_FARMLAND = "key_intent_farmland";

	// 生命周期方法的切点静态信息
	private static JoinPoint.StaticPart resumeStaticPart = null;
	/**
	 * The four static parts are filled once by the static initializer, and each lifecycle override
	 * passes one of them to Factory.makeJP.
	 */
	private static JoinPoint.StaticPart pauseStaticPart = null;
	private static JoinPoint.StaticPart saveStateStaticPart = null;
	private static JoinPoint.StaticPart destroyStaticPart = null;

	static {
		ajc$preClinit();
	}

	public static void start(Context context, FarmlandManageBean farmland) {
		Intent intent = new Intent(context, FarmlandDetailActivityG.class);
		intent.putExtra(INTENT_KEY_FARMLAND, farmland);
		context.startActivity(intent);
	}

	private TextView nameText;
	private TextView phoneText;
	private TextView cardIdText;
	private TextView addressText;
	private ImageView addFarmlandButton;
	private ImageView defaultMapImage;
	private MapView mapView;
	private AMap aMap;
	private FarmlandDetailAdapter cropAdapter;
	private FarmlandManageBean farmland;
	/**
	 * True while details are shown; false in edit mode, where the title button saves the list
	 * instead of entering edit mode.
	 */
	private boolean detailMode = true;

	/**
	 * Builds one method-execution static part for each of onResume, onPause, onSaveInstanceState
	 * and onDestroy, so the log aspect can see which lifecycle method is running.
	 */
	private static void ajc$preClinit() {
		Factory factory = new Factory("FarmlandDetailActivityG.java", FarmlandDetailActivityG.class);
		resumeStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("4", "onResume", "com.calsalio.agriculture.clientg.farmland.page.FarmlandDetailActivityG", "", "", "",
						"void"), 294);
		pauseStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("4", "onPause", "com.calsalio.agriculture.clientg.farmland.page.FarmlandDetailActivityG", "", "", "",
						"void"), 300);
		saveStateStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("4", "onSaveInstanceState", "com.calsalio.agriculture.clientg.farmland.page.FarmlandDetailActivityG",
						"android.os.Bundle", "outState", "", "void"), 306);
		destroyStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("4", "onDestroy", "com.calsalio.agriculture.clientg.farmland.page.FarmlandDetailActivityG", "", "", "",
						"void"), 313);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_farmland_detail_layout_g;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		// Requires the activity to have been opened through start; without the extra, farmland is
		// null and the next line throws. It also requires initView to have already bound the text
		// views and mapView.
		farmland = (FarmlandManageBean) this.getIntent().getSerializableExtra(INTENT_KEY_FARMLAND);
		nameText.setText(farmland.getName());
		phoneText.setText(farmland.getPhone());
		cardIdText.setText(farmland.getIdentityNumber());
		addressText.setText(farmland.getHouseholdAddress());

		getPresenter().submitFarmland(farmland);

		MapHelper.initMapSettings(mapView, false, false);
		MapHelper.createMapView(mapView, savedInstanceState);
		// With gestures off, the small map acts as a static preview; the click listener below is
		// the only interaction, and any tap opens the full viewer.
		MapHelper.disableAllGestures(mapView);
		// The map stays hidden until addPolygonOverlay draws the first plot.
		showMap(false);
		mapView.getMap().setOnMapClickListener(this::openFullMap);
	}

	@Override
	protected void initTitleView(TitleView titleBar) {
		super.initTitleView(titleBar);
		titleBar.setTitleText("农田详情");
		titleBar.setRightVisible(View.VISIBLE);
		// "农田管理" turns the detail into edit mode; in edit mode the tap saves the list, and
		// setSubmitEnabled(true) returns to detail mode.
		titleBar.setRightTextWithListener("农田管理", v -> {
			if (detailMode) {
				titleBar.setTitleText("农田管理");
				addFarmlandButton.setVisibility(View.VISIBLE);
				titleBar.setRightText("保存");
				detailMode = false;
				cropAdapter.setEditMode(true);
			} else {
				submitCropList();
			}
		});
	}

	@Override
	protected void initView(View contentView) {
		super.initView(contentView);
		RecyclerView cropList = contentView.findViewById(R.id.farmland_list);
		cropList.setLayoutManager(new LinearLayoutManager(getContext()));
		cropAdapter = new FarmlandDetailAdapter(getContext());
		cropList.setAdapter(cropAdapter);

		nameText = contentView.findViewById(R.id.username_tv);
		phoneText = contentView.findViewById(R.id.phone_tv);
		cardIdText = contentView.findViewById(R.id.card_id_tv);

		addressText = contentView.findViewById(R.id.address_tv);
		addFarmlandButton = contentView.findViewById(R.id.add_farmland_btn);
		defaultMapImage = contentView.findViewById(R.id.iv_map_default);
		mapView = contentView.findViewById(R.id.detail_map_view);
		aMap = mapView.getMap();
		// Opens AddFarmlandActivityG for a result, which arrives in onAddFarmlandResult.
		addFarmlandButton.setOnClickListener(v -> {
			ActivityResultRequest.create()
					.from(this).to(AddFarmlandActivityG.class).callback(this::onAddFarmlandResult)
					.start();
		});
		cropAdapter.setOnDeleteClickListener(new FarmlandDetailAdapter.OnDeleteListener() {
			@Override
			public void onDelete(int position) {
				// Removes from a copy and then replaces the adapter's list with it; position must
				// be a valid index. showCrops then redraws the map from the remaining plots, so
				// deleting the last plot leaves an empty list and brings back the placeholder
				// image.
				List<FarmlandCropVOBean> datas = new ArrayList<>(cropAdapter.getList());
				datas.remove(position);
				cropAdapter.setListAll(datas);
				showCrops(datas);
			}
		});
	}

	@Override
	public void update(List<FarmlandCropVOBean> datas) {
		cropAdapter.setListAll(datas);
	}

	/**
	 * Sends the adapter's current list, with unsaved additions and deletions, to the presenter.
	 * The screen stays in edit mode until setSubmitEnabled(true) is called.
	 */
	private void submitCropList() {
		List<FarmlandCropVOBean> crops = cropAdapter.getList();
		getPresenter().submitCrops(crops);
	}

	@Override
	public Polygon addPolygonOverlay(List<LatLng> latLngs, int stokeColor, int stokeWidth, int centerColor) {
		// Any drawn polygon reveals the map, so one valid plot is enough to replace the
		// placeholder.
		showMap(true);
		return MapHelper.drawPolygon(mapView, centerColor, stokeColor, stokeWidth, latLngs);
	}

	@Override
	public void setSubmitEnabled(boolean enable) {
		// Passing false changes nothing and leaves the screen in edit mode.
		if (enable) {
			getTitleView().setTitleText("农田详情");
			addFarmlandButton.setVisibility(View.GONE);
			getTitleView().setRightText("农田管理");
			detailMode = true;
			cropAdapter.setEditMode(false);
		}
	}

	public void clearMap() {
		// mapView is only assigned in initView, so a call made before it does nothing.
		if (mapView != null) {
			MapHelper.clearMapOverlays(mapView);
		}
	}

	private void showMap(boolean show) {
		if (show) {
			mapView.setVisibility(View.VISIBLE);
			defaultMapImage.setVisibility(View.GONE);
		} else {
			mapView.setVisibility(View.GONE);
			defaultMapImage.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void showCrops(List<FarmlandCropVOBean> datas) {
		// Parses each crop's plotLocalPoint JSON into LatLngs and skips blank strings and empty
		// results. The first usable plot moves the camera and clears old overlays before anything
		// is drawn, and each plot is then outlined by status. For example, with crops [A without
		// points, B status 1, C status 0], B sets the zoom and centre and clears the map, then B
		// is drawn in #00C686 and C in #D64F2B.
		if (datas != null && !datas.isEmpty()) {
			Gson gson = new Gson();
			Type type = new TypeToken<List<LatLng>>() {}.getType();

			boolean firstPlot = true;
			for (FarmlandCropVOBean crop : datas) {
				if (!TextUtils.isEmpty(crop.getPlotLocalPoint())) {
					List<LatLng> points = gson.fromJson(crop.getPlotLocalPoint(), type);
					if (points == null || points.isEmpty()) {
						continue;
					} else if (firstPlot) {
						// Gson builds List targets as ArrayList by default, which is what lets
						// this cast succeed for the calculateCenterPoint parameter.
						LatLng center = MapHelper.calculateCenterPoint((ArrayList<LatLng>) points);
						if (center != null) {
							float zoom = MapHelper.calculateZoomForPoints(points);
							// Truncates the float zoom, so a computed 15.7 becomes 15, a slightly
							// wider view than computed.
							controlMapZoom((int) zoom);
							controlMapCenter(center.latitude, center.longitude);
							// Clearing here, after the camera move and before any drawing, keeps a
							// redraw (for example, after a delete) from stacking new polygons on
							// top of the old ones.
							clearMap();
							firstPlot = false;
						}
					}
					// Status 1 uses #00C686 and any other status uses #D64F2B. The stroke is 2dp
					// converted to pixels, and the fill is the same colour passed through
					// Utils.colorWithAlpha with 80.
					if (crop.getStatus() == 1) {
						addPolygonOverlay(points, Color.parseColor("#00C686"), DensityUtils.dip2px(getContext(), 2.0f), Utils.colorWithAlpha("#00C686", 80));
					} else {
						addPolygonOverlay(points, Color.parseColor("#D64F2B"), DensityUtils.dip2px(getContext(), 2.0f), Utils.colorWithAlpha("#D64F2B", 80));
					}
				}
			}
		} else {
			clearMap();
			showMap(false);
		}
	}

	/**
	 * Does nothing unless resultStatus is true and the Intent carries an "add_farmland" crop. The
	 * new crop goes to the head of the list, and its plot is added to the map without clearing the
	 * existing polygons. It is always drawn in the status-1 colours, whatever its status.
	 */
	private void onAddFarmlandResult(int resultCode, Intent data, boolean resultStatus) {
		if (resultStatus) {
			FarmlandCropVOBean farmlandCrop = (FarmlandCropVOBean) data.getSerializableExtra("add_farmland");
			if (farmlandCrop != null) {
				// The adapter list can be null before update has set one, so a fresh one-item list
				// is created instead of calling addItemToHead.
				if (cropAdapter.getList() == null) {
					List<FarmlandCropVOBean> datas = new ArrayList<>();
					datas.add(farmlandCrop);
					cropAdapter.setListAll(datas);
				} else {
					cropAdapter.addItemToHead(farmlandCrop);
				}

				// 将地图移至新增地块的中心并绘制地块
				String plotPoints = farmlandCrop.getPlotLocalPoint();
				if (!TextUtils.isEmpty(plotPoints)) {
					Gson gson = new Gson();
					Type type = new TypeToken<List<LatLng>>() {}.getType();
					List<LatLng> latLngList = gson.fromJson(plotPoints, type);
					if (latLngList != null && !latLngList.isEmpty()) {
						LatLng centerPoint = MapHelper.calculateCenterPoint((ArrayList<LatLng>) latLngList);
						if (centerPoint != null) {
							float zoom = MapHelper.calculateZoomForPoints(latLngList);
							controlMapZoom((int) zoom);
							controlMapCenter(centerPoint.latitude, centerPoint.longitude);
						}
						// The polygon is drawn even when no centre could be computed; only the
						// camera move depends on centerPoint.
						addPolygonOverlay(latLngList, Color.parseColor("#00C686"), DensityUtils.dip2px(getContext(), 2.0f), Utils.colorWithAlpha("#00C686", 80));
					}
				}
			}
		}
	}

	private void controlMapZoom(int zoom) {
		MapHelper.setMapZoom(mapView, zoom);
	}

	private void controlMapCenter(double lat, double lng) {
		MapHelper.moveMapCameraTo(mapView, new LatLng(lat, lng));
	}

	/**
	 * The four advised* methods are reached only through the Detail*Closure run methods. Each
	 * calls the superclass lifecycle method first and then the matching MapHelper call, so the
	 * MapView follows the activity's own lifecycle.
	 */
	static final void advisedDestroy(FarmlandDetailActivityG activity, JoinPoint joinPoint) {
		activity.superOnDestroy();
		MapHelper.destroyMapView(activity.mapView);
	}

	static final void advisedPause(FarmlandDetailActivityG activity, JoinPoint joinPoint) {
		activity.superOnPause();
		MapHelper.pauseMapView(activity.mapView);
	}

	static final void advisedResume(FarmlandDetailActivityG activity, JoinPoint joinPoint) {
		activity.superOnResume();
		MapHelper.resumeMapView(activity.mapView);
	}

	/**
	 * The superclass writes outState first, then the map saves its state into the same Bundle that
	 * initData later hands to MapHelper.createMapView.
	 */
	static final void advisedSaveInstanceState(FarmlandDetailActivityG activity, Bundle outState, JoinPoint joinPoint) {
		activity.superOnSaveInstanceState(outState);
		MapHelper.saveMapState(activity.mapView, outState);
	}

	/**
	 * The JoinPoint carries this as both the executing and the target object. beforeLifecycle runs
	 * first; super.onResume and the map resume then happen only if the aspect's around advice
	 * proceeds through DetailResumeClosure.
	 */
	@Override
	protected void onResume() {
		try {
			JoinPoint joinPoint = Factory.makeJP(resumeStaticPart, this, this);
			ActivityAndFragmentLogAop.aspectOf().beforeLifecycle(joinPoint);
			ActivityAndFragmentLogAop aop = ActivityAndFragmentLogAop.aspectOf();
			Object[] state = {this, joinPoint};
			aop.aroundLifecycle(new DetailResumeClosure(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			// Lets a checked Throwable from the advice leave this method unwrapped, even though
			// onResume declares no checked exceptions.
			throw rethrow(throwable);
		}
	}

	/**
	 * Same flow as onResume: JoinPoint, beforeLifecycle, then aroundLifecycle with
	 * DetailPauseClosure, which reaches advisedPause.
	 */
	@Override
	protected void onPause() {
		try {
			JoinPoint joinPoint = Factory.makeJP(pauseStaticPart, this, this);
			ActivityAndFragmentLogAop.aspectOf().beforeLifecycle(joinPoint);
			ActivityAndFragmentLogAop aop = ActivityAndFragmentLogAop.aspectOf();
			Object[] state = {this, joinPoint};
			aop.aroundLifecycle(new DetailPauseClosure(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	/**
	 * outState goes into both the JoinPoint arguments and slot 1 of the closure state, so
	 * advisedSaveInstanceState receives the same Bundle.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		try {
			JoinPoint joinPoint = Factory.makeJP(saveStateStaticPart, this, this, outState);
			ActivityAndFragmentLogAop.aspectOf().beforeLifecycle(joinPoint);
			ActivityAndFragmentLogAop aop = ActivityAndFragmentLogAop.aspectOf();
			Object[] state = {this, outState, joinPoint};
			aop.aroundLifecycle(new DetailSaveStateClosure(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	/**
	 * Same flow as onResume; the MapView is destroyed only after super.onDestroy, inside
	 * advisedDestroy.
	 */
	@Override
	protected void onDestroy() {
		try {
			JoinPoint joinPoint = Factory.makeJP(destroyStaticPart, this, this);
			ActivityAndFragmentLogAop.aspectOf().beforeLifecycle(joinPoint);
			ActivityAndFragmentLogAop aop = ActivityAndFragmentLogAop.aspectOf();
			Object[] state = {this, joinPoint};
			aop.aroundLifecycle(new DetailDestroyClosure(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	@Override
	protected FarmlandDetailContractG.Presenter createPresenter() {
		return new FarmlandDetailPresenterG();
	}

	/**
	 * Ignores the tapped point and sends every plot to MapViewerActivity. Status 1 becomes 2,
	 * status 0 becomes 1, and anything else becomes 3; for example, crops with statuses [1, 0, 5]
	 * become [2, 1, 3]. The area and plotLocalPoint are passed unchanged, with an empty string as
	 * the last field.
	 */
	private void openFullMap(LatLng point) {
		List<FarmlandCropVOBean> crops = cropAdapter.getList();
		List<MapViewerBean> mapViewerBeans = new ArrayList<>();
		for (FarmlandCropVOBean crop : crops) {
			int status = 3;
			if (crop.getStatus() == 1) {
				status = 2;
			} else if (crop.getStatus() == 0) {
				status = 1;
			}
			mapViewerBeans.add(new MapViewerBean(crop.getPlotLocalPoint(), status, crop.getCultivatedLandArea(), ""));
		}
		MapViewerActivity.start(getContext(), mapViewerBeans, true);
	}

	// 以非受检方式重新抛出切面中的异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Always throws. The call site infers T as RuntimeException, so checked exceptions escape
		// without being declared, and the RuntimeException return type lets callers write throw
		// rethrow(...).
		throw (T) thrown;
	}

	/**
	 * The superOn* helpers exist because the static advised* methods cannot use super themselves;
	 * these instance methods reach the BaseMvpActivity implementations for them.
	 */
	private void superOnDestroy() {
		super.onDestroy();
	}

	private void superOnPause() {
		super.onPause();
	}

	private void superOnResume() {
		super.onResume();
	}

	private void superOnSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
