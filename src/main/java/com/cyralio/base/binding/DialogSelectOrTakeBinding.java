/*
 * Builds the view holder for the dialog_select_or_take layout, keeping its LinearLayout root and
 * three TextViews. Both inflate overloads inflate the layout and then go through bind. bind can
 * also wrap a view tree the caller already has. bind requires every child to be present and throws
 * on the first absent one.
 */
package com.cyralio.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cyralio.base.R;

public final class DialogSelectOrTakeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancelText;

  @NonNull
  public final TextView selectText;

  @NonNull
  public final TextView takeText;

  private DialogSelectOrTakeBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCancel,
      @NonNull TextView tvSelect, @NonNull TextView tvTake) {
    this.rootView = rootView;
    // The fields are named cancelText, selectText and takeText, but they hold the views with ids
    // tv_cancel, tv_select and tv_take.
    this.cancelText = tvCancel;
    this.selectText = tvSelect;
    this.takeText = tvTake;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectOrTakeBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root keeps no parent layout parameters and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectOrTakeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is attached separately, so that bind always gets the inflated LinearLayout rather
    // than the parent.
    View root = inflater.inflate(R.layout.dialog_select_or_take, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectOrTakeBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be named in the exception.
    int id;
    // The checks follow the order cancel, select, take; a layout lacking both tv_select and
    // tv_take reports tv_select.
    missingId: {
      id = R.id.tv_cancel;
      TextView tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_select;
      TextView tvSelect = rootView.findViewById(id);
      if (tvSelect == null) {
        break missingId;
      }

      id = R.id.tv_take;
      TextView tvTake = rootView.findViewById(id);
      if (tvTake == null) {
        break missingId;
      }

      // The cast needs a LinearLayout root, or it throws ClassCastException.
      return new DialogSelectOrTakeBinding((LinearLayout) rootView, tvCancel, tvSelect, tvTake);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
