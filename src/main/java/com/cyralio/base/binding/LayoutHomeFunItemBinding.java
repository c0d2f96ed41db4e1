/*
 * Binds layout_home_fun_item, whose root is a RecyclerView. bind therefore performs no id lookup,
 * and the holder exposes that root twice, as getRoot and as villageManageList.
 */
package com.cyralio.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cyralio.base.R;

public final class LayoutHomeFunItemBinding implements ViewBinding {
  @NonNull
  private final RecyclerView root;

  @NonNull
  public final RecyclerView villageManageList;

  private LayoutHomeFunItemBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView villageManageList) {
    this.root = rootView;
    this.villageManageList = villageManageList;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return root;
  }

  @NonNull
  public static LayoutHomeFunItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHomeFunItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the returned view is the RecyclerView root itself, not the parent.
    View root = inflater.inflate(R.layout.layout_home_fun_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHomeFunItemBinding bind(@NonNull View rootView) {
    // Unlike the id-based bindings, only null is rejected here; a root of another type fails at
    // the casts with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The root view itself is the list.
    RecyclerView villageManageList = (RecyclerView) rootView;

    // root and villageManageList end up as the same object.
    return new LayoutHomeFunItemBinding((RecyclerView) rootView, villageManageList);
  }
}
