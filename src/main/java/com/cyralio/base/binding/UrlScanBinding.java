/*
 * Binds the URL scan screen: a RelativeLayout root with a light button, a bottom LinearLayout and
 * a top header view. bind resolves the three children by ID, in order, and throws a
 * NullPointerException naming the first missing one. Both inflate overloads return through bind,
 * and callers reach the views through the public final fields.
 */
package com.cyralio.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cyralio.base.R;

public final class UrlScanBinding implements ViewBinding {
   @NonNull
   private final RelativeLayout root;
   @NonNull
   public final Button zbarLightButton;
   @NonNull
   public final LinearLayout bottomLayout;
   /**
    * Bound as a plain View, so any widget class under the tophead ID is accepted.
    */
   @NonNull
   public final View topHead;

   private UrlScanBinding(@NonNull RelativeLayout rootView, @NonNull Button ZbarLight, @NonNull LinearLayout bottomLay, @NonNull View tophead) {
      this.root = rootView;
      this.zbarLightButton = ZbarLight;
      this.bottomLayout = bottomLay;
      this.topHead = tophead;
   }

   @NonNull
   public static UrlScanBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static UrlScanBinding bind(@NonNull View rootView) {
      // The light button's resource ID is _zbar_light, with a leading underscore; the lookup order
      // is button, bottom_lay, tophead.
      int id = R.id._zbar_light;
      Button zbarLightButton = (Button)rootView.findViewById(id);
      if (zbarLightButton != null) {
         id = R.id.bottom_lay;
         LinearLayout bottomLayout = (LinearLayout)rootView.findViewById(id);
         if (bottomLayout != null) {
            id = R.id.tophead;
            View topHead = rootView.findViewById(id);
            if (topHead != null) {
               // The root is cast to RelativeLayout here, after the child lookups succeed; any
               // other root type throws ClassCastException.
               return new UrlScanBinding((RelativeLayout)rootView, zbarLightButton, bottomLayout, topHead);
            }
         }
      }

      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @NonNull
   public static UrlScanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.activity_url_scan, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @Override
   @NonNull
   public RelativeLayout getRoot() {
      return this.root;
   }
}
