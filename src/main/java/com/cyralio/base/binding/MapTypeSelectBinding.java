/*
 * Gives typed access to the two image-and-label pairs in R.layout.layout_pop_select_map_coverage,
 * each with a separate selected-state image. The inflate overloads build the tree and pass its
 * root to bind. bind looks up the four images and then the two labels, and builds the binding only
 * when all six are found. Otherwise it throws a NullPointerException naming the first missing id.
 */
package com.cyralio.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cyralio.base.R;

public final class MapTypeSelectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivMapNormal;

  /**
   * Each selected-state image is held in its own field, separate from the base image, so callers
   * can toggle the two independently.
   */
  @NonNull
  public final ImageView ivMapNormalSelected;

  @NonNull
  public final ImageView ivMapSatellite;

  @NonNull
  public final ImageView ivMapSatelliteSelected;

  @NonNull
  public final TextView tvMapNormal;

  @NonNull
  public final TextView tvMapSatellite;

  private MapTypeSelectBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivMapNormal,
      @NonNull ImageView ivMapNormalSelected, @NonNull ImageView ivMapSatellite,
      @NonNull ImageView ivMapSatelliteSelected, @NonNull TextView tvMapNormal,
      @NonNull TextView tvMapSatellite) {
    this.rootView = rootView;
    this.ivMapNormal = ivMapNormal;
    this.ivMapNormalSelected = ivMapNormalSelected;
    this.ivMapSatellite = ivMapSatellite;
    this.ivMapSatelliteSelected = ivMapSatelliteSelected;
    this.tvMapNormal = tvMapNormal;
    this.tvMapSatellite = tvMapSatellite;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapTypeSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapTypeSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout resource name differs from the class name, so search by this resource when
    // changing the views bound here.
    View root = inflater.inflate(R.layout.layout_pop_select_map_coverage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapTypeSelectBinding bind(@NonNull View rootView) {
    // Looks up every required view; the id of the first one missing is reported.
    int id;
    missingId: {
      // Lookups follow field order: if only tv_map_satellite were absent, all five earlier lookups
      // pass and id ends as R.id.tv_map_satellite, which the message names.
      id = R.id.iv_map_normal;
      ImageView ivMapNormal = rootView.findViewById(id);
      if (ivMapNormal == null) {
        break missingId;
      }

      id = R.id.iv_map_normal_selected;
      ImageView ivMapNormalSelected = rootView.findViewById(id);
      if (ivMapNormalSelected == null) {
        break missingId;
      }

      id = R.id.iv_map_satellite;
      ImageView ivMapSatellite = rootView.findViewById(id);
      if (ivMapSatellite == null) {
        break missingId;
      }

      id = R.id.iv_map_satellite_selected;
      ImageView ivMapSatelliteSelected = rootView.findViewById(id);
      if (ivMapSatelliteSelected == null) {
        break missingId;
      }

      id = R.id.tv_map_normal;
      TextView tvMapNormal = rootView.findViewById(id);
      if (tvMapNormal == null) {
        break missingId;
      }

      id = R.id.tv_map_satellite;
      TextView tvMapSatellite = rootView.findViewById(id);
      if (tvMapSatellite == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after all six lookups pass, so missing views are
      // reported before a wrong root type.
      return new MapTypeSelectBinding((ConstraintLayout) rootView, ivMapNormal,
          ivMapNormalSelected, ivMapSatellite, ivMapSatelliteSelected, tvMapNormal, tvMapSatellite);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
