/*
 * Gives typed access to a back icon and a MapView from com.amap.api.maps inside the FrameLayout
 * root of R.layout.activity_map_viewer_layout. The inflate overloads build the tree and hand it to
 * bind. bind looks up the icon and then the map, and throws a NullPointerException naming the
 * first missing id.
 */
package com.cyralio.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.amap.api.maps.MapView;
import com.cyralio.base.R;

public final class MapViewerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView iconBack;

  /**
   * Typed as MapView, so the view under this id must be that class or the assignment in bind
   * throws ClassCastException.
   */
  @NonNull
  public final MapView mapView;

  private MapViewerBinding(@NonNull FrameLayout rootView, @NonNull ImageView iconBack,
      @NonNull MapView mapView) {
    this.rootView = rootView;
    this.iconBack = iconBack;
    this.mapView = mapView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_map_viewer_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapViewerBinding bind(@NonNull View rootView) {
    // Looks up every required view; the id of the first one missing is reported.
    int id;
    missingId: {
      id = R.id.icon_back;
      ImageView iconBack = rootView.findViewById(id);
      if (iconBack == null) {
        break missingId;
      }

      id = R.id.map_view;
      MapView mapView = rootView.findViewById(id);
      if (mapView == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after both lookups succeed, so a missing view is reported
      // before a wrong root type.
      return new MapViewerBinding((FrameLayout) rootView, iconBack, mapView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
