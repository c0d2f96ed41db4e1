/*
 * Combines a MapView with two nested bindings inside the FrameLayout root of
 * R.layout.activity_map_viewer_manage_layout. bind finds each nested layout's root view by id and
 * passes it straight to that binding's own bind. It then finds the map and builds the result. A
 * missing id among the three it checks raises a NullPointerException naming that id.
 */
package com.cyralio.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.amap.api.maps.MapView;
import com.cyralio.base.R;

public final class MapViewerManageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Holds a whole nested binding rather than a view, so the included layout's children are reached
   * through this field's own fields.
   */
  @NonNull
  public final DialogFarmlandLayoutBinding farmlandView;

  @NonNull
  public final DialogHomelandLayoutBinding homelandView;

  @NonNull
  public final MapView mapView;

  private MapViewerManageBinding(@NonNull FrameLayout rootView,
      @NonNull DialogFarmlandLayoutBinding farmlandView,
      @NonNull DialogHomelandLayoutBinding homelandView, @NonNull MapView mapView) {
    this.rootView = rootView;
    this.farmlandView = farmlandView;
    this.homelandView = homelandView;
    this.mapView = mapView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapViewerManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapViewerManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_map_viewer_manage_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapViewerManageBinding bind(@NonNull View rootView) {
    // Looks up every required view; the id of the first one missing is reported.
    int id;
    missingId: {
      id = R.id.farmland_view;
      View farmlandView = rootView.findViewById(id);
      if (farmlandView == null) {
        break missingId;
      }
      // The nested bind runs right after its root is found and before the next lookup, so the
      // homeland and map lookups happen only after this call returns.
      DialogFarmlandLayoutBinding binding_farmlandView = DialogFarmlandLayoutBinding.bind(farmlandView);

      id = R.id.homeland_view;
      View homelandView = rootView.findViewById(id);
      if (homelandView == null) {
        break missingId;
      }
      DialogHomelandLayoutBinding binding_homelandView = DialogHomelandLayoutBinding.bind(homelandView);

      id = R.id.map_view;
      MapView mapView = rootView.findViewById(id);
      if (mapView == null) {
        break missingId;
      }

      // The FrameLayout cast comes last, after both nested bindings are built and the map is
      // found.
      return new MapViewerManageBinding((FrameLayout) rootView, binding_farmlandView,
          binding_homelandView, mapView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
