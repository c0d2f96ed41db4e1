/*
 * Builds the view holder for the zbar_layout_url layout: a FrameLayout root holding a ZBarView and
 * a ZXingView from the bingoogolapple qrcode library. Both inflate overloads inflate the layout
 * and then go through bind. bind can also wrap an existing view tree. bind requires both scanner
 * views to be present.
 */
package com.cyralio.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.bingoogolapple.qrcode.zbar.ZBarView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.cyralio.base.R;

public final class ZbarLayoutUrlBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final ZBarView zbarView;

  @NonNull
  public final ZXingView zxingView;

  private ZbarLayoutUrlBinding(@NonNull FrameLayout root, @NonNull ZBarView zbarView,
      @NonNull ZXingView zxingView) {
    this.root = root;
    this.zbarView = zbarView;
    this.zxingView = zxingView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ZbarLayoutUrlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZbarLayoutUrlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters, and the root is added by hand so bind receives
    // the FrameLayout. A null parent with attachToParent true fails on addView.
    View root = inflater.inflate(R.layout.zbar_layout_url, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZbarLayoutUrlBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be named in the exception.
    int id;
    // Both scanner views are required, and zbarview is checked first, so a layout with neither
    // reports zbarview.
    missingId: {
      id = R.id.zbarview;
      ZBarView zbarView = rootView.findViewById(id);
      if (zbarView == null) {
        break missingId;
      }

      id = R.id.zxingview;
      ZXingView zxingView = rootView.findViewById(id);
      if (zxingView == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new ZbarLayoutUrlBinding((FrameLayout) rootView, zbarView, zxingView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
