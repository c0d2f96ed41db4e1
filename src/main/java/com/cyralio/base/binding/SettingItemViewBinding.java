/*
 * Binds a settings row: a LinearLayout root holding left and right images, left and right texts,
 * and a top text. bind checks the five IDs one after another in nested tests and builds the
 * binding only when all five are found. If any is missing, it throws a NullPointerException naming
 * the first missing ID. Both inflate overloads produce the root view and finish in bind.
 */
package com.cyralio.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cyralio.base.R;

public final class SettingItemViewBinding implements ViewBinding {
   @NonNull
   private final LinearLayout root;
   @NonNull
   public final ImageView leftImage;
   @NonNull
   public final TextView leftText;
   @NonNull
   public final ImageView rightImage;
   @NonNull
   public final TextView rightText;
   @NonNull
   public final TextView topText;

   /**
    * The parameter names carry the itemView prefix of the layout IDs; the fields drop it.
    */
   private SettingItemViewBinding(@NonNull LinearLayout rootView, @NonNull ImageView itemViewLeftImage, @NonNull TextView itemViewLeftText, @NonNull ImageView itemViewRightImage, @NonNull TextView itemViewRightText, @NonNull TextView itemViewTopText) {
      this.root = rootView;
      this.leftImage = itemViewLeftImage;
      this.leftText = itemViewLeftText;
      this.rightImage = itemViewRightImage;
      this.rightText = itemViewRightText;
      this.topText = itemViewTopText;
   }

   @NonNull
   public static SettingItemViewBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static SettingItemViewBinding bind(@NonNull View rootView) {
      // The order is left image, left text, right image, right text, top text. Because id tracks
      // the current lookup, a row without item_view_top_text fails only after the other four
      // lookups have succeeded, and the message names that ID.
      int id = R.id.item_view_left_image;
      ImageView leftImage = (ImageView)rootView.findViewById(id);
      if (leftImage != null) {
         id = R.id.item_view_left_text;
         TextView leftText = (TextView)rootView.findViewById(id);
         if (leftText != null) {
            id = R.id.item_view_right_image;
            ImageView rightImage = (ImageView)rootView.findViewById(id);
            if (rightImage != null) {
               id = R.id.item_view_right_text;
               TextView rightText = (TextView)rootView.findViewById(id);
               if (rightText != null) {
                  id = R.id.item_view_top_text;
                  TextView topText = (TextView)rootView.findViewById(id);
                  if (topText != null) {
                     // All five children are required; the root must also be a LinearLayout, or
                     // this cast throws ClassCastException.
                     return new SettingItemViewBinding((LinearLayout)rootView, leftImage, leftText, rightImage, rightText, topText);
                  }
               }
            }
         }
      }

      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @NonNull
   public static SettingItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.setting_item_view, parent, false);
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
