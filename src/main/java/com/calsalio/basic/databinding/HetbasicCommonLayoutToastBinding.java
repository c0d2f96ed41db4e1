/*
 * View binding for the toast layout, a LinearLayout root holding one TextView. inflate builds the
 * layout and passes its root to bind, which finds the text view by id and exposes it as tvToast,
 * or throws an exception naming the missing id.
 */
package com.calsalio.basic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.calsalio.basic.R;

public final class HetbasicCommonLayoutToastBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvToast;

  private HetbasicCommonLayoutToastBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvToast) {
    this.rootView = rootView;
    this.tvToast = tvToast;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HetbasicCommonLayoutToastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HetbasicCommonLayoutToastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added afterwards, so bind sees the layout root; a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.hetbasic_common_layout_toast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HetbasicCommonLayoutToastBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id to the exception below.
    int id;
    missingId: {
      id = R.id.tvToast;
      TextView tvToast = ViewBindings.findChildViewById(rootView, id);
      if (tvToast == null) {
        break missingId;
      }

      // The cast requires the bound root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new HetbasicCommonLayoutToastBinding((LinearLayout) rootView, tvToast);
    }
    // Only reached after the break, so id is tvToast's id; the name lookup makes the message
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
