/*
 * Gives typed access to the fragment_pest_identification_record binding, whose only exposed view
 * is an XRecyclerView. Each inflate or bind overload without a component substitutes
 * DataBindingUtil.getDefaultComponent() and forwards to its deprecated counterpart. The casts
 * depend on the module mapper producing PestRecordLayoutBindingImpl for this layout id.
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

public abstract class PestRecordLayoutBinding extends ViewDataBinding {
  @NonNull
  public final XRecyclerView recyclerView;

  protected PestRecordLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      XRecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }

  @NonNull
  public static PestRecordLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null root and false for attachToRoot, so the inflated view is left unattached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PestRecordLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (PestRecordLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_pest_identification_record, null, false, component);
  }

  @NonNull
  public static PestRecordLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With a root but attachToRoot false, the root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PestRecordLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (PestRecordLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_pest_identification_record, root, attachToRoot, component);
  }

  public static PestRecordLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PestRecordLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // Succeeds only for a view tagged "layout/fragment_pest_identification_record_0". The module
    // mapper throws when the tag is missing or differs.
    return (PestRecordLayoutBinding)ViewDataBinding.bind(component, view, R.layout.fragment_pest_identification_record);
  }
}
