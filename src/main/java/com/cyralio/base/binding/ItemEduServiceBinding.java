/*
 * Builds the view holder for the item_edu_service layout: a LinearLayout root holding a Fresco
 * SimpleDraweeView and a TextView. Both inflate overloads inflate the layout and then go through
 * bind. bind can also wrap an existing view tree. bind returns the holder only when both ids
 * resolve.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyralio.base.R;

public final class ItemEduServiceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SimpleDraweeView eduServiceIcon;

  @NonNull
  public final TextView eduServiceName;

  private ItemEduServiceBinding(@NonNull LinearLayout rootView,
      @NonNull SimpleDraweeView eduServiceIcon, @NonNull TextView eduServiceName) {
    this.rootView = rootView;
    this.eduServiceIcon = eduServiceIcon;
    this.eduServiceName = eduServiceName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEduServiceBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without parent layout parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEduServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters, and the root is added by hand. This keeps bind
    // working on the inflated LinearLayout, and a null parent with attachToParent true fails on
    // addView.
    View root = inflater.inflate(R.layout.item_edu_service, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEduServiceBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be named in the exception.
    int id;
    // The icon is checked before the name, so a layout missing both reports edu_service_icon.
    missingId: {
      id = R.id.edu_service_icon;
      SimpleDraweeView eduServiceIcon = rootView.findViewById(id);
      if (eduServiceIcon == null) {
        break missingId;
      }

      id = R.id.edu_service_name;
      TextView eduServiceName = rootView.findViewById(id);
      if (eduServiceName == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ItemEduServiceBinding((LinearLayout) rootView, eduServiceIcon, eduServiceName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
