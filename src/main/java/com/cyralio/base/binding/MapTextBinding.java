/*
 * Binds a layout that consists of a single TextView and exposes it only through getRoot, with no
 * child fields. Both inflate overloads inflate the layout and pass the result to bind, which
 * checks for null and casts.
 */
package com.cyralio.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cyralio.base.R;

import java.util.Objects;

public final class MapTextBinding implements ViewBinding {
   @NonNull
   private final TextView root;

   private MapTextBinding(@NonNull TextView rootView) {
      this.root = rootView;
   }

   @NonNull
   public static MapTextBinding inflate(@NonNull LayoutInflater inflater) {
      // With no parent, the root gets no layout parameters from a container and is not attached to
      // one.
      return inflate(inflater, null, false);
   }

   @NonNull
   public static MapTextBinding bind(@NonNull View rootView) {
      Objects.requireNonNull(rootView, "rootView");
      // The only check is the null test; a root that is not a TextView throws ClassCastException
      // here.
      return new MapTextBinding((TextView)rootView);
   }

   @NonNull
   public static MapTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.map_text_layout, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @Override
   @NonNull
   public TextView getRoot() {
      return this.root;
   }
}
