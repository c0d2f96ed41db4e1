/*
 * Gives typed access to the fragment_grow_cycle_layout binding and its one XRecyclerView through
 * static inflate and bind entry points. Each overload without a component argument fills in
 * DataBindingUtil.getDefaultComponent() and delegates to the deprecated overload that takes one.
 * Every cast relies on this module's mapper returning GrowCycleLayoutBindingImpl for this layout.
 */
package com.calsalio.identify.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calsalio.identify.R;
import com.calsalio.recyclerview.XRecyclerView;

public abstract class GrowCycleLayoutBinding extends ViewDataBinding {
  @NonNull
  public final XRecyclerView recyclerView;

  protected GrowCycleLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      XRecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }

  @NonNull
  public static GrowCycleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the root view itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GrowCycleLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return (GrowCycleLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_grow_cycle_layout, null, false, component);
  }

  @NonNull
  public static GrowCycleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GrowCycleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (GrowCycleLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_grow_cycle_layout, root, attachToRoot, component);
  }

  public static GrowCycleLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GrowCycleLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view carries the tag "layout/fragment_grow_cycle_layout_0".
    // DataBinderMapperImpl throws for a missing or different tag.
    return (GrowCycleLayoutBinding)ViewDataBinding.bind(component, view, R.layout.fragment_grow_cycle_layout);
  }
}
