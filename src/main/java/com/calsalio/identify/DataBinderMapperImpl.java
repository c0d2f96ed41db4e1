/*
 * Routes data-binding requests for this module's three fragment layouts to their binding classes,
 * and lists two dependency mappers for everything else. A layout resource id is first turned into
 * a local id from 1 to 3 through layoutIdMap. The root view's tag is then checked against the
 * expected "layout/…_0" string before the matching BindingImpl is built. Tag strings map back to
 * layout ids through InnerLayoutIdLookup, and variable id 0 maps to "_all" through InnerBrLookup.
 */
package com.calsalio.identify;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calsalio.identify.databinding.GrowCycleLayoutBindingImpl;
import com.calsalio.identify.databinding.PestRecordLayoutBindingImpl;
import com.calsalio.identify.databinding.ReportCompleteLayoutBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int growCycleLayoutId = 1;

  private static final int pestRecordLayoutId = 2;

  private static final int reportCompleteLayoutId = 3;

  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key. The lookups below
   * read 0 as "not this module's layout".
   */
  private static final SparseIntArray layoutIdMap = new SparseIntArray(3);

  static {
    layoutIdMap.put(R.layout.fragment_grow_cycle_layout, growCycleLayoutId);
    layoutIdMap.put(R.layout.fragment_pest_identification_record, pestRecordLayoutId);
    layoutIdMap.put(R.layout.fragment_report_complete_layout, reportCompleteLayoutId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.tortanex.core.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get yields null for any id other than 0.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // For example, R.layout.fragment_pest_identification_record maps to 2 and selects the pest
    // record case. Any other layout gives 0 and falls through to null.
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A null tag on a known layout is an error, not a reason to return null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  growCycleLayoutId: {
          if ("layout/fragment_grow_cycle_layout_0".equals(tag)) {
            return new GrowCycleLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_grow_cycle_layout is invalid. Received: " + tag);
        }
        case  pestRecordLayoutId: {
          if ("layout/fragment_pest_identification_record_0".equals(tag)) {
            return new PestRecordLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_pest_identification_record is invalid. Received: " + tag);
        }
        case  reportCompleteLayoutId: {
          if ("layout/fragment_report_complete_layout_0".equals(tag)) {
            return new ReportCompleteLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_report_complete_layout is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // A null tag and an unknown tag both give 0, the same no-layout value that layoutIdMap uses.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // This overload never builds a binding: for a known layout whose first view has no tag it
    // throws, and otherwise it returns null.
    if(layoutIdMap.get(layoutId) > 0 && views[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/fragment_grow_cycle_layout_0", R.layout.fragment_grow_cycle_layout);
      sKeys.put("layout/fragment_pest_identification_record_0", R.layout.fragment_pest_identification_record);
      sKeys.put("layout/fragment_report_complete_layout_0", R.layout.fragment_report_complete_layout);
    }
  }
}
