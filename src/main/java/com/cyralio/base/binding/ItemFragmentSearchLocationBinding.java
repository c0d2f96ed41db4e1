/*
 * Builds the view holder for the item_fragment_search_location layout: a ConstraintLayout root
 * with an ImageView and two TextViews. Both inflate overloads inflate the layout and then go
 * through bind. bind can also wrap an existing view tree. bind finds the three children by id in
 * order and throws a NullPointerException naming the first one it cannot find.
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

public final class ItemFragmentSearchLocationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivLeftLocation;

  @NonNull
  public final TextView tvItemSearchLocationAddress;

  @NonNull
  public final TextView tvItemSearchLocationName;

  private ItemFragmentSearchLocationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivLeftLocation, @NonNull TextView tvItemSearchLocationAddress,
      @NonNull TextView tvItemSearchLocationName) {
    this.rootView = rootView;
    this.ivLeftLocation = ivLeftLocation;
    this.tvItemSearchLocationAddress = tvItemSearchLocationAddress;
    this.tvItemSearchLocationName = tvItemSearchLocationName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFragmentSearchLocationBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form passes no parent, so no layout parameters are built for the root and
    // it is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFragmentSearchLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the new root itself, which bind needs. Attaching it
    // afterwards gives the same placement while keeping root as the inflated ConstraintLayout, and
    // attachToParent with a null parent fails on addView.
    View root = inflater.inflate(R.layout.item_fragment_search_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFragmentSearchLocationBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be named in the exception.
    int id;
    // The lookups run icon, address, name; a root missing both text views reports
    // tv_item_search_location_address.
    missingId: {
      id = R.id.iv_left_location;
      ImageView ivLeftLocation = rootView.findViewById(id);
      if (ivLeftLocation == null) {
        break missingId;
      }

      id = R.id.tv_item_search_location_address;
      TextView tvItemSearchLocationAddress = rootView.findViewById(id);
      if (tvItemSearchLocationAddress == null) {
        break missingId;
      }

      id = R.id.tv_item_search_location_name;
      TextView tvItemSearchLocationName = rootView.findViewById(id);
      if (tvItemSearchLocationName == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, otherwise this cast throws ClassCastException even
      // when all three children exist.
      return new ItemFragmentSearchLocationBinding((ConstraintLayout) rootView, ivLeftLocation,
          tvItemSearchLocationAddress, tvItemSearchLocationName);
    }
    // id still holds the failed lookup, so the message ends with that id's full package:type/entry
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
