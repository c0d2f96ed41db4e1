/*
 * Binds a tab label layout whose root is a single TextView, exposed both as getRoot and as the
 * tabText field. Both inflate overloads inflate the layout and pass it to bind, which does a null
 * check and a cast and no lookups by ID.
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

public final class TabLayoutTextBinding implements ViewBinding {
   @NonNull
   private final TextView root;
   /**
    * Same instance as root, because bind passes the cast root for both constructor arguments.
    */
   @NonNull
   public final TextView tabText;

   private TabLayoutTextBinding(@NonNull TextView rootView, @NonNull TextView tabText) {
      this.root = rootView;
      this.tabText = tabText;
   }

   @NonNull
   public static TabLayoutTextBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static TabLayoutTextBinding bind(@NonNull View rootView) {
      // A null root throws a NullPointerException naming rootView; a root of another type throws
      // ClassCastException at the cast.
      Objects.requireNonNull(rootView, "rootView");
      TextView it = (TextView)rootView;
      return new TabLayoutTextBinding((TextView)rootView, it);
   }

   @NonNull
   public static TabLayoutTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.tab_layout_text, parent, false);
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
