/*
 * Gives typed access to the fragment_report_complete_layout binding, exposing a single TextView.
 * Overloads that take no component use DataBindingUtil.getDefaultComponent() and hand off to the
 * deprecated overloads that accept one. Each cast assumes the module mapper builds
 * ReportCompleteLayoutBindingImpl for this layout.
 */
package com.calsalio.identify.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calsalio.identify.R;

public abstract class ReportCompleteLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView textView;

  protected ReportCompleteLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textView = textView;
  }

  @NonNull
  public static ReportCompleteLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the returned root is not yet in any
    // hierarchy.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ReportCompleteLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ReportCompleteLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_report_complete_layout, null, false, component);
  }

  @NonNull
  public static ReportCompleteLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true, the inflated layout is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ReportCompleteLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ReportCompleteLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_report_complete_layout, root, attachToRoot, component);
  }

  public static ReportCompleteLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ReportCompleteLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // Works only when the view's tag is "layout/fragment_report_complete_layout_0". The module
    // mapper throws for a missing or different tag.
    return (ReportCompleteLayoutBinding)ViewDataBinding.bind(component, view, R.layout.fragment_report_complete_layout);
  }
}
