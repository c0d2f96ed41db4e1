/*
 * Binds the share dialog layout: a LinearLayout root with a cancel button, a divider, a circle
 * indicator and a ViewFlow pager. bind checks four IDs in sequence and stops at the first one that
 * is missing, reporting it by resource name in a NullPointerException. Both inflate overloads
 * return through bind, so a layout that lacks any of these views fails before callers receive a
 * binding.
 */
package com.cyralio.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calsalio.share.widget.CircleFlowIndicator;
import com.calsalio.share.widget.ViewFlow;
import com.cyralio.base.R;

public final class CommonShareDialogBinding implements ViewBinding {
   @NonNull
   private final LinearLayout root;
   @NonNull
   public final Button cancelShare;
   /**
    * Typed as a plain View, so bind does not check which widget class the divider is.
    */
   @NonNull
   public final View divider;
   @NonNull
   public final CircleFlowIndicator shareFlowIndicator;
   @NonNull
   public final ViewFlow shareViewpager;

   private CommonShareDialogBinding(@NonNull LinearLayout rootView, @NonNull Button cancelShare, @NonNull View diliver, @NonNull CircleFlowIndicator shareFlowIndicator, @NonNull ViewFlow shareViewpager) {
      this.root = rootView;
      this.cancelShare = cancelShare;
      this.divider = diliver;
      this.shareFlowIndicator = shareFlowIndicator;
      this.shareViewpager = shareViewpager;
   }

   @NonNull
   public static CommonShareDialogBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static CommonShareDialogBinding bind(@NonNull View rootView) {
      int id = R.id.cancel_share;
      Button cancelShare = (Button)rootView.findViewById(id);
      if (cancelShare != null) {
         // The divider is looked up under the resource ID diliver; the constructor parameter keeps
         // that spelling, while the field is named divider.
         id = R.id.diliver;
         View divider = rootView.findViewById(id);
         if (divider != null) {
            id = R.id.share_flow_indicator;
            CircleFlowIndicator shareFlowIndicator = (CircleFlowIndicator)rootView.findViewById(id);
            if (shareFlowIndicator != null) {
               id = R.id.share_viewpager;
               ViewFlow shareViewpager = (ViewFlow)rootView.findViewById(id);
               if (shareViewpager != null) {
                  // The root is cast to LinearLayout only after all four children are found; a
                  // root of another type throws ClassCastException here.
                  return new CommonShareDialogBinding((LinearLayout)rootView, cancelShare, divider, shareFlowIndicator, shareViewpager);
               }
            }
         }
      }

      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @NonNull
   public static CommonShareDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // Passing the parent with attachToParent false lets the parent supply layout parameters
      // without attaching the view. Attaching, when asked for, happens through addView, so
      // attachToParent true needs a non-null parent.
      View root = inflater.inflate(R.layout.common_share_dialog, parent, false);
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
