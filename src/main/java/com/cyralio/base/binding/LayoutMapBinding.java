/*
 * Binds layout_map, a ConstraintLayout root holding two ImageViews, a MapView and a plain view.
 * bind resolves the four children in a fixed order and throws on the first absent one. inflate
 * builds the tree, attaches it on request and calls bind.
 */
package com.cyralio.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.amap.api.maps.MapView;
import com.cyralio.base.R;

public final class LayoutMapBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ImageView ivLayoutMapDelete;

  @NonNull
  public final ImageView ivLayoutMapEdit;

  /**
   * The holder only stores this view; no lifecycle call is made on it here.
   */
  @NonNull
  public final MapView mvLayoutMap;

  /**
   * Typed as a plain View, so any widget type satisfies this lookup.
   */
  @NonNull
  public final View vCenterLine;

  private LayoutMapBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivLayoutMapDelete, @NonNull ImageView ivLayoutMapEdit,
      @NonNull MapView mvLayoutMap, @NonNull View vCenterLine) {
    this.root = rootView;
    this.ivLayoutMapDelete = ivLayoutMapDelete;
    this.ivLayoutMapEdit = ivLayoutMapEdit;
    this.mvLayoutMap = mvLayoutMap;
    this.vCenterLine = vCenterLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutMapBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attachment, so the root gets no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMapBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump to the error path with id still set. For
    // example, a missing mv_layout_map leaves id at that value, and v_center_line is never
    // searched.
    missingId: {
      id = R.id.iv_layout_map_delete;
      ImageView ivLayoutMapDelete = rootView.findViewById(id);
      if (ivLayoutMapDelete == null) {
        break missingId;
      }

      id = R.id.iv_layout_map_edit;
      ImageView ivLayoutMapEdit = rootView.findViewById(id);
      if (ivLayoutMapEdit == null) {
        break missingId;
      }

      id = R.id.mv_layout_map;
      MapView mvLayoutMap = rootView.findViewById(id);
      if (mvLayoutMap == null) {
        break missingId;
      }

      id = R.id.v_center_line;
      View vCenterLine = rootView.findViewById(id);
      if (vCenterLine == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a ConstraintLayout.
      return new LayoutMapBinding((ConstraintLayout) rootView, ivLayoutMapDelete, ivLayoutMapEdit,
          mvLayoutMap, vCenterLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
