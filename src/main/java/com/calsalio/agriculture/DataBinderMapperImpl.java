/*
 * Maps data-binding layouts and binding ids for this module, which binds no layouts of its own,
 * and passes the real work to the module mappers returned by collectDependencies. Static
 * initialisers build the tables once. The layout table and the layout-id map stay empty, so both
 * getDataBinder overloads return null and getLayoutId returns 0 for every tag.
 */
package com.calsalio.agriculture;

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
   * Maps layout ids to internal ids; it is created empty, so get() returns its default 0 for every
   * key.
   */
  private static final SparseIntArray layoutTags;
  static {
    layoutTags = new SparseIntArray(0);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The farm module binds no layouts and so has no mapper of its own; ten module mappers follow.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(10);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.tortanex.core.DataBinderMapperImpl());
    result.add(new com.calsalio.agriculture.clientb.DataBinderMapperImpl());
    result.add(new com.calsalio.agriculture.clientc.DataBinderMapperImpl());
    result.add(new com.calsalio.agriculture.clientg.DataBinderMapperImpl());
    result.add(new com.calsalio.agriculture.login.DataBinderMapperImpl());
    result.add(new com.calsalio.agriculture.message.DataBinderMapperImpl());
    result.add(new com.calsalio.agriculture.setting.DataBinderMapperImpl());
    result.add(new com.calsalio.identify.DataBinderMapperImpl());
    result.add(new com.cyralio.base.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // With the empty table this is 0, so the tag check below is skipped and null is returned.
    int localizedLayoutId = layoutTags.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutTags.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 and never reaches the map lookup.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 resolves, to "_all"; the SparseArray returns null for any other id.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  private static class InnerBrLookup {
    /**
     * Binding-id names sit in a nested holder class, which Java initialises on first access, so
     * the table is filled when first used.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
  }
}
