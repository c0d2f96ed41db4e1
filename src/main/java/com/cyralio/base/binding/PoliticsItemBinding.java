/*
 * Binds a list item layout: a LinearLayout root with a SimpleDraweeView icon and a name text. bind
 * looks up the icon and then the name by ID and builds the binding only if both exist; otherwise
 * it throws a NullPointerException naming the missing ID. Both inflate overloads return through
 * bind.
 */
package com.cyralio.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyralio.base.R;

public final class PoliticsItemBinding implements ViewBinding {
   @NonNull
   private final LinearLayout root;
   @NonNull
   public final SimpleDraweeView icon;
   @NonNull
   public final TextView name;

   /**
    * The parameter names follow the layout IDs politics_item_icon and politics_item_name; the
    * fields are icon and name.
    */
   private PoliticsItemBinding(@NonNull LinearLayout rootView, @NonNull SimpleDraweeView politicsItemIcon, @NonNull TextView politicsItemName) {
      this.root = rootView;
      this.icon = politicsItemIcon;
      this.name = politicsItemName;
   }

   @NonNull
   public static PoliticsItemBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static PoliticsItemBinding bind(@NonNull View rootView) {
      // The icon is checked first, so if both views are missing the message names
      // politics_item_icon, because id still holds that value.
      int id = R.id.politics_item_icon;
      SimpleDraweeView icon = (SimpleDraweeView)rootView.findViewById(id);
      if (icon != null) {
         id = R.id.politics_item_name;
         TextView name = (TextView)rootView.findViewById(id);
         if (name != null) {
            return new PoliticsItemBinding((LinearLayout)rootView, icon, name);
         }
      }

      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @NonNull
   public static PoliticsItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // The view is inflated with attachToParent false and added afterwards only on request;
      // attachToParent true with a null parent fails at addView.
      View root = inflater.inflate(R.layout.politics_item_layout, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @Override
   @NonNull
   public LinearLayout getRoot() {
      return this.root;
   }
}
