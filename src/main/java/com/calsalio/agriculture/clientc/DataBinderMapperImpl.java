/*
 * Data binding mapper for a module that has no binding layouts of its own. Its lookups answer null
 * or 0, and real bindings come from the mappers returned by collectDependencies.
 */
package com.calsalio.agriculture.clientc;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * This array is empty, so the tag checks below never fire.
   */
  private static final SparseIntArray requiresTagLayoutIds = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity matches the four dependent mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.tortanex.core.DataBinderMapperImpl());
    result.add(new com.calsalio.identify.DataBinderMapperImpl());
    result.add(new com.cyralio.base.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    if(requiresTagLayoutIds.get(layoutId) > 0) {
      if(view.getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] view, int layoutId) {
    // A null or empty view array returns null before any element is read.
    if(view == null || view.length == 0) {
      return null;
    }
    if(requiresTagLayoutIds.get(layoutId) > 0) {
      if(view[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and an unknown tag both map to 0.
    if(tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is known, so any other id returns null.
    String tmpVal = InnerBrLookup.brNames.get(localId);
    return tmpVal;
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
  }

  private static class InnerBrLookup {
    static final SparseArray<String> brNames = new SparseArray<String>(1);

    static {
      // Maps BR.all to its binding name.
      brNames.put(0, "_all");
    }
  }
}
