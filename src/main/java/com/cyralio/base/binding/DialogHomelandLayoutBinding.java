/*
 * Builds the view holder for the dialog_homeland_layout layout, keeping its FrameLayout root, two
 * FrameLayout containers and two TextViews. Both inflate overloads inflate the layout and then
 * delegate to bind. bind can also be called directly on a view tree that already exists. bind
 * looks up the four child ids in order and either returns the holder or throws a
 * NullPointerException naming the first missing id.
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

public final class DialogHomelandLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout homelandAreaLayout;

  @NonNull
  public final FrameLayout homelandCountLayout;

  @NonNull
  public final TextView homelandCountTv;

  @NonNull
  public final TextView homelandEareTv;

  private DialogHomelandLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout homelandAreaLayout, @NonNull FrameLayout homelandCountLayout,
      @NonNull TextView homelandCountTv, @NonNull TextView homelandEareTv) {
    this.rootView = rootView;
    this.homelandAreaLayout = homelandAreaLayout;
    this.homelandCountLayout = homelandCountLayout;
    this.homelandCountTv = homelandCountTv;
    this.homelandEareTv = homelandEareTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogHomelandLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent, so the root is created without parent layout parameters and is not added
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogHomelandLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here. Adding the root by hand keeps root as the
    // inflated view for bind, and attachToParent with a null parent fails on addView.
    View root = inflater.inflate(R.layout.dialog_homeland_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogHomelandLayoutBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be named in the exception.
    int id;
    // findViewById searches the root and all its descendants. A view that exists but has another
    // id is not found, and it ends the block through break.
    missingId: {
      id = R.id.homeland_area_layout;
      FrameLayout homelandAreaLayout = rootView.findViewById(id);
      if (homelandAreaLayout == null) {
        break missingId;
      }

      id = R.id.homeland_count_layout;
      FrameLayout homelandCountLayout = rootView.findViewById(id);
      if (homelandCountLayout == null) {
        break missingId;
      }

      id = R.id.homeland_count_tv;
      TextView homelandCountTv = rootView.findViewById(id);
      if (homelandCountTv == null) {
        break missingId;
      }

      id = R.id.homeland_eare_tv;
      TextView homelandEareTv = rootView.findViewById(id);
      if (homelandEareTv == null) {
        break missingId;
      }

      // The root has to be a FrameLayout, or this cast throws ClassCastException.
      return new DialogHomelandLayoutBinding((FrameLayout) rootView, homelandAreaLayout,
          homelandCountLayout, homelandCountTv, homelandEareTv);
    }
    // id holds the id of the lookup that broke out, so a missing homeland_count_tv is reported by
    // its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
