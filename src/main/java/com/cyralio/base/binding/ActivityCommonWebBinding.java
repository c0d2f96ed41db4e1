/*
 * Binds the activity_common_web layout. inflate creates the view tree, and bind finds the required
 * FrameLayout fl_activity_web and returns a holder that keeps it with the ConstraintLayout root,
 * or throws naming the missing id.
 */
package com.cyralio.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cyralio.base.R;

public final class ActivityCommonWebBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final FrameLayout flActivityWeb;

  private ActivityCommonWebBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flActivityWeb) {
    this.root = rootView;
    this.flActivityWeb = flActivityWeb;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityCommonWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCommonWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater use the parent's layout params while
    // still returning the layout's own root, which bind needs. attachToParent true then requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_common_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCommonWebBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fl_activity_web;
      FrameLayout flActivityWeb = rootView.findViewById(id);
      // On a miss, break leaves id set to the failing lookup for the message below.
      if (flActivityWeb == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a ConstraintLayout.
      return new ActivityCommonWebBinding((ConstraintLayout) rootView, flActivityWeb);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
