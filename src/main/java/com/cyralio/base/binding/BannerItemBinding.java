/*
 * Wraps a layout whose root is itself a SimpleDraweeView, so binding needs no child lookups by ID.
 * Both inflate overloads end in bind, which casts the root once and exposes that single view
 * through getRoot and the bannerImage field.
 */
package com.cyralio.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyralio.base.R;

import java.util.Objects;

public final class BannerItemBinding implements ViewBinding {
   @NonNull
   private final SimpleDraweeView root;
   @NonNull
   public final SimpleDraweeView bannerImage;

   private BannerItemBinding(@NonNull SimpleDraweeView rootView, @NonNull SimpleDraweeView bannerImage) {
      this.root = rootView;
      this.bannerImage = bannerImage;
   }

   @NonNull
   public static BannerItemBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static BannerItemBinding bind(@NonNull View rootView) {
      // A null root fails here with a NullPointerException naming rootView; a non-null root of
      // another type fails at the cast with ClassCastException.
      Objects.requireNonNull(rootView, "rootView");
      SimpleDraweeView it = (SimpleDraweeView)rootView;
      return new BannerItemBinding((SimpleDraweeView)rootView, it);
   }

   @NonNull
   public static BannerItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.banner_item_layout, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @Override
   @NonNull
   public SimpleDraweeView getRoot() {
      return this.root;
   }
}
