/*
 * Binds item_pop_select_color, a ConstraintLayout root holding two ImageViews. inflate builds the
 * tree and optionally attaches it, and bind resolves both views by id or throws naming the first
 * one missing.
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

import com.cyralio.base.R;

public final class ItemPopSelectColorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ImageView ivItemPopSelectColor;

  @NonNull
  public final ImageView ivItemPopSelectColorStatus;

  private ItemPopSelectColorBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivItemPopSelectColor, @NonNull ImageView ivItemPopSelectColorStatus) {
    this.root = rootView;
    this.ivItemPopSelectColor = ivItemPopSelectColor;
    this.ivItemPopSelectColorStatus = ivItemPopSelectColorStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemPopSelectColorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPopSelectColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here. Attachment happens below when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_pop_select_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPopSelectColorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked first, so if both views are absent the error names iv_item_pop_select_color.
      id = R.id.iv_item_pop_select_color;
      ImageView ivItemPopSelectColor = rootView.findViewById(id);
      if (ivItemPopSelectColor == null) {
        break missingId;
      }

      // Reached only after the first lookup succeeded; id now points here for the error path.
      id = R.id.iv_item_pop_select_color_status;
      ImageView ivItemPopSelectColorStatus = rootView.findViewById(id);
      if (ivItemPopSelectColorStatus == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
      return new ItemPopSelectColorBinding((ConstraintLayout) rootView, ivItemPopSelectColor,
          ivItemPopSelectColorStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
