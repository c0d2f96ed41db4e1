/*
 * Binds a list item layout: a LinearLayout root with a SimpleDraweeView icon and a name text. bind
 * looks up village_icon and then village_name and builds the binding only if both are found. Both
 * inflate overloads create the root view and pass it through bind.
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

public final class VillageManagerItemBinding implements ViewBinding {
   @NonNull
   private final LinearLayout root;
   @NonNull
   public final SimpleDraweeView villageIcon;
   @NonNull
   public final TextView villageName;

   private VillageManagerItemBinding(@NonNull LinearLayout rootView, @NonNull SimpleDraweeView villageIcon, @NonNull TextView villageName) {
      this.root = rootView;
      this.villageIcon = villageIcon;
      this.villageName = villageName;
   }

   @NonNull
   public static VillageManagerItemBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static VillageManagerItemBinding bind(@NonNull View rootView) {
      // id is set before each lookup, so the throw below names whichever of the two IDs returned
      // null first; if the icon is missing, the name is never looked up.
      int id = R.id.village_icon;
      SimpleDraweeView villageIcon = (SimpleDraweeView)rootView.findViewById(id);
      if (villageIcon != null) {
         id = R.id.village_name;
         TextView villageName = (TextView)rootView.findViewById(id);
         if (villageName != null) {
            return new VillageManagerItemBinding((LinearLayout)rootView, villageIcon, villageName);
         }
      }

      // getResourceName gives the full resource name for the failing ID, so the message identifies
      // the missing view by name.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @NonNull
   public static VillageManagerItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // The view is inflated without attaching and added to the parent only if attachToParent is
      // true, which then needs a non-null parent.
      View root = inflater.inflate(R.layout.village_manager_item_layout, parent, false);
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
