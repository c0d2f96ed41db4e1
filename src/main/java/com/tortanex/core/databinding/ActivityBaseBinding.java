/*
 * Typed binding for the activity_base layout, exposing its root LinearLayout, a TitleView and a
 * FrameLayout. Every inflate overload ends in ViewDataBinding.inflateInternal with this layout id,
 * and every bind overload ends in ViewDataBinding.bind. The shorter overloads supply
 * DataBindingUtil's default component. ActivityBaseBindingImpl is the concrete class that the
 * mapper builds for this layout.
 */
package com.tortanex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tortanex.core.view.widget.TitleView;

public abstract class ActivityBaseBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout baseContentView;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TitleView title;

  /**
   * Receives the three views after the subclass has already located them in the inflated tree, and
   * stores them in the final fields.
   */
  protected ActivityBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout baseContentView, LinearLayout rootLayout, TitleView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.baseContentView = baseContentView;
    this.rootLayout = rootLayout;
    this.title = title;
  }

  @NonNull
  public static ActivityBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.inflateInternal(inflater, com.tortanex.core.R.layout.activity_base, root, attachToRoot, bindingComponent);
  }

  @NonNull
  @Deprecated
  public static ActivityBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // With a null parent and attachToRoot false, the inflated view comes back detached, so the
    // caller must add getRoot() to a hierarchy.
    return ViewDataBinding.inflateInternal(inflater, com.tortanex.core.R.layout.activity_base, null, false, bindingComponent);
  }

  public static ActivityBaseBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBaseBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // The view must be an inflated activity_base root that still carries its layout tag, or the
    // mapper throws; the cast relies on the mapper returning ActivityBaseBindingImpl.
    return (ActivityBaseBinding)ViewDataBinding.bind(bindingComponent, view, com.tortanex.core.R.layout.activity_base);
  }
}
