/*
 * Builds the view holder for the dialog_farmland_layout layout, keeping its FrameLayout root,
 * three FrameLayout containers and four TextViews as final fields. Both inflate overloads inflate
 * the layout and then delegate to bind. bind can also wrap a view tree the caller already has.
 * bind searches the root for seven ids in a fixed order and builds the holder only when every one
 * is found. Otherwise it stops at the first missing id and throws with that id's resource name.
 */
package com.cyralio.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cyralio.base.R;

public final class DialogFarmlandLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView cropName;

  @NonNull
  public final FrameLayout farmlandAreaLayout;

  @NonNull
  public final FrameLayout farmlandCountLayout;

  @NonNull
  public final TextView farmlandCountTv;

  @NonNull
  public final TextView farmlandEareTv;

  @NonNull
  public final FrameLayout farmlandPlantLayout;

  @NonNull
  public final TextView farmlandPlantTv;

  /**
   * Private, so instances come only from bind, after every view has been checked as non-null.
   */
  private DialogFarmlandLayoutBinding(@NonNull FrameLayout rootView, @NonNull TextView cropName,
      @NonNull FrameLayout farmlandAreaLayout, @NonNull FrameLayout farmlandCountLayout,
      @NonNull TextView farmlandCountTv, @NonNull TextView farmlandEareTv,
      @NonNull FrameLayout farmlandPlantLayout, @NonNull TextView farmlandPlantTv) {
    this.rootView = rootView;
    this.cropName = cropName;
    this.farmlandAreaLayout = farmlandAreaLayout;
    this.farmlandCountLayout = farmlandCountLayout;
    this.farmlandCountTv = farmlandCountTv;
    this.farmlandEareTv = farmlandEareTv;
    this.farmlandPlantLayout = farmlandPlantLayout;
    this.farmlandPlantTv = farmlandPlantTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFarmlandLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates without a parent, so no layout parameters are built for the
    // root and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFarmlandLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept false here and done separately below, so root is always the inflated
    // layout and not the parent. With attachToParent true, a null parent fails on addView.
    View root = inflater.inflate(R.layout.dialog_farmland_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFarmlandLayoutBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be named in the exception.
    int id;
    // Each break jumps past the return to the error path below, with id still holding the lookup
    // that failed. For instance, a layout missing only farmland_count_tv gets through two checks
    // and then stops at the third.
    missingId: {
      id = R.id.crop_name;
      TextView cropName = rootView.findViewById(id);
      if (cropName == null) {
        break missingId;
      }

      id = R.id.farmland_area_layout;
      FrameLayout farmlandAreaLayout = rootView.findViewById(id);
      if (farmlandAreaLayout == null) {
        break missingId;
      }

      id = R.id.farmland_count_layout;
      FrameLayout farmlandCountLayout = rootView.findViewById(id);
      if (farmlandCountLayout == null) {
        break missingId;
      }

      id = R.id.farmland_count_tv;
      TextView farmlandCountTv = rootView.findViewById(id);
      if (farmlandCountTv == null) {
        break missingId;
      }

      id = R.id.farmland_eare_tv;
      TextView farmlandEareTv = rootView.findViewById(id);
      if (farmlandEareTv == null) {
        break missingId;
      }

      id = R.id.farmland_plant_layout;
      FrameLayout farmlandPlantLayout = rootView.findViewById(id);
      if (farmlandPlantLayout == null) {
        break missingId;
      }

      id = R.id.farmland_plant_tv;
      TextView farmlandPlantTv = rootView.findViewById(id);
      if (farmlandPlantTv == null) {
        break missingId;
      }

      // The root must be a FrameLayout, otherwise this cast throws ClassCastException even after
      // all seven children were found.
      return new DialogFarmlandLayoutBinding((FrameLayout) rootView, cropName, farmlandAreaLayout,
          farmlandCountLayout, farmlandCountTv, farmlandEareTv, farmlandPlantLayout,
          farmlandPlantTv);
    }
    // This is reached only through a break, so id is always one of the seven ids above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
