/*
 * Binds the delete-confirmation dialog: a LinearLayout root with cancel and confirm buttons and a
 * content text. bind resolves the three children by ID, in order, and throws a
 * NullPointerException naming the first missing ID. Both inflate overloads create the root and
 * hand it to bind, and callers then use the public final fields.
 */
package com.cyralio.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cyralio.base.R;

public final class DeleteCaptureBinding implements ViewBinding {
   @NonNull
   private final LinearLayout root;
   @NonNull
   public final Button cancelButton;
   @NonNull
   public final Button sureButton;
   @NonNull
   public final TextView contentText;

   /**
    * The parameter names follow the layout IDs (btn_delete_cancel, btn_delete_sure,
    * content_textview), while the fields use shorter names.
    */
   private DeleteCaptureBinding(@NonNull LinearLayout rootView, @NonNull Button btnDeleteCancel, @NonNull Button btnDeleteSure, @NonNull TextView contentTextview) {
      this.root = rootView;
      this.cancelButton = btnDeleteCancel;
      this.sureButton = btnDeleteSure;
      this.contentText = contentTextview;
   }

   @NonNull
   public static DeleteCaptureBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static DeleteCaptureBinding bind(@NonNull View rootView) {
      // The lookup order is cancel, sure, content. id holds the ID that was just tried, so the
      // throw below reports the first view that returned null.
      int id = R.id.btn_delete_cancel;
      Button cancelButton = (Button)rootView.findViewById(id);
      if (cancelButton != null) {
         id = R.id.btn_delete_sure;
         Button sureButton = (Button)rootView.findViewById(id);
         if (sureButton != null) {
            id = R.id.content_textview;
            TextView contentText = (TextView)rootView.findViewById(id);
            if (contentText != null) {
               return new DeleteCaptureBinding((LinearLayout)rootView, cancelButton, sureButton, contentText);
            }
         }
      }

      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @NonNull
   public static DeleteCaptureBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // The view is inflated unattached and added afterwards only if attachToParent is true, which
      // then needs a non-null parent.
      View root = inflater.inflate(R.layout.dialog_delete_capture, parent, false);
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
