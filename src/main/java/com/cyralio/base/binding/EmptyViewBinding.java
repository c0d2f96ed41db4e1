/*
 * Builds the view holder for the empty_view layout: an ImageView, a TextView and the LinearLayout
 * root. Both inflate overloads inflate the layout and then go through bind. bind can also wrap an
 * existing view tree. bind finds the two children by id and stores the root a second time, as the
 * container field.
 */
package com.cyralio.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cyralio.base.R;

public final class EmptyViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView emptyView;

  @NonNull
  public final LinearLayout emptyViewContainer;

  @NonNull
  public final TextView noDataTip;

  private EmptyViewBinding(@NonNull LinearLayout rootView, @NonNull ImageView emptyView,
      @NonNull LinearLayout emptyViewContainer, @NonNull TextView noDataTip) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    // emptyViewContainer is the root itself, not a separate child, so it and getRoot return the
    // same object.
    this.emptyViewContainer = emptyViewContainer;
    this.noDataTip = noDataTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent gives the root its layout parameters, and attaching happens afterwards by hand.
    // With attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.empty_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyViewBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.empty_view;
      ImageView emptyView = rootView.findViewById(id);
      if (emptyView == null) {
        break missingId;
      }

      // This field comes from casting the root, not from a lookup, so it never takes the break
      // path. A root that is not a LinearLayout throws ClassCastException here, before no_data_tip
      // is checked.
      LinearLayout emptyViewContainer = (LinearLayout) rootView;

      id = R.id.no_data_tip;
      TextView noDataTip = rootView.findViewById(id);
      if (noDataTip == null) {
        break missingId;
      }

      return new EmptyViewBinding((LinearLayout) rootView, emptyView, emptyViewContainer,
          noDataTip);
    }
    // Only empty_view or no_data_tip can reach this point, since the container needs no lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
