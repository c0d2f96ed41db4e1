/*
 * Binds layout_pop_select_color, a ConstraintLayout root holding an XRecyclerView and three text
 * views. inflate builds the tree, adds it to the parent when asked, and passes the root to bind,
 * which resolves the four children by id in a fixed order. A holder is returned only when all four
 * are found; otherwise a NullPointerException names the first missing id.
 */
package com.cyralio.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.calsalio.recyclerview.XRecyclerView;
import com.cyralio.base.R;

public final class LayoutPopSelectColorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  /**
   * If the view under rcv_pop_select_color is of another type, the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final XRecyclerView rcvPopSelectColor;

  @NonNull
  public final TextView tvPopSelectColorCancel;

  @NonNull
  public final TextView tvPopSelectColorSure;

  @NonNull
  public final TextView tvPopSelectColorTitle;

  private LayoutPopSelectColorBinding(@NonNull ConstraintLayout rootView,
      @NonNull XRecyclerView rcvPopSelectColor, @NonNull TextView tvPopSelectColorCancel,
      @NonNull TextView tvPopSelectColorSure, @NonNull TextView tvPopSelectColorTitle) {
    this.root = rootView;
    this.rcvPopSelectColor = rcvPopSelectColor;
    this.tvPopSelectColorCancel = tvPopSelectColorCancel;
    this.tvPopSelectColorSure = tvPopSelectColorSure;
    this.tvPopSelectColorTitle = tvPopSelectColorTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutPopSelectColorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPopSelectColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated root because attach is false. attachToParent true below requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_pop_select_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPopSelectColorBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before each lookup, so after a break it holds the failing id. With
    // tv_pop_select_color_sure missing, the message names it and tv_pop_select_color_title is
    // skipped.
    missingId: {
      id = R.id.rcv_pop_select_color;
      XRecyclerView rcvPopSelectColor = rootView.findViewById(id);
      if (rcvPopSelectColor == null) {
        break missingId;
      }

      id = R.id.tv_pop_select_color_cancel;
      TextView tvPopSelectColorCancel = rootView.findViewById(id);
      if (tvPopSelectColorCancel == null) {
        break missingId;
      }

      id = R.id.tv_pop_select_color_sure;
      TextView tvPopSelectColorSure = rootView.findViewById(id);
      if (tvPopSelectColorSure == null) {
        break missingId;
      }

      id = R.id.tv_pop_select_color_title;
      TextView tvPopSelectColorTitle = rootView.findViewById(id);
      if (tvPopSelectColorTitle == null) {
        break missingId;
      }

      return new LayoutPopSelectColorBinding((ConstraintLayout) rootView, rcvPopSelectColor,
          tvPopSelectColorCancel, tvPopSelectColorSure, tvPopSelectColorTitle);
    }
    // getResourceName renders the id as package:type/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
