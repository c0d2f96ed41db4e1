/*
 * Binds the location search screen: a LinearLayout root with a text field, back and delete icons,
 * and an XRecyclerView of results. bind resolves the four children in a fixed order and constructs
 * the binding only when all are found. Both inflate overloads produce the root and pass it through
 * bind, so callers get either a complete binding or an exception naming the first missing view.
 */
package com.cyralio.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calsalio.recyclerview.XRecyclerView;
import com.cyralio.base.R;

public final class SearchLocationBinding implements ViewBinding {
   @NonNull
   private final LinearLayout root;
   @NonNull
   public final EditText locationEdit;
   @NonNull
   public final ImageView backButton;
   @NonNull
   public final ImageView deleteButton;
   /**
    * Typed as XRecyclerView, so the view under rv_activity_search_location must be of that class
    * or bind throws ClassCastException.
    */
   @NonNull
   public final XRecyclerView locationList;

   private SearchLocationBinding(@NonNull LinearLayout rootView, @NonNull EditText locationEdit, @NonNull ImageView backButton, @NonNull ImageView deleteButton, @NonNull XRecyclerView locationList) {
      this.root = rootView;
      this.locationEdit = locationEdit;
      this.backButton = backButton;
      this.deleteButton = deleteButton;
      this.locationList = locationList;
   }

   @NonNull
   public static SearchLocationBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static SearchLocationBinding bind(@NonNull View rootView) {
      // The lookup order is edit text, back, delete, list. id is reassigned before each lookup, so
      // if, for example, the delete icon is absent, the message names
      // iv_activity_search_location_delete.
      int id = R.id.et_activity_search_location;
      EditText locationEdit = (EditText)rootView.findViewById(id);
      if (locationEdit != null) {
         id = R.id.iv_activity_search_location_back;
         ImageView backButton = (ImageView)rootView.findViewById(id);
         if (backButton != null) {
            id = R.id.iv_activity_search_location_delete;
            ImageView deleteButton = (ImageView)rootView.findViewById(id);
            if (deleteButton != null) {
               id = R.id.rv_activity_search_location;
               XRecyclerView locationList = (XRecyclerView)rootView.findViewById(id);
               if (locationList != null) {
                  return new SearchLocationBinding((LinearLayout)rootView, locationEdit, backButton, deleteButton, locationList);
               }
            }
         }
      }

      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @NonNull
   public static SearchLocationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // Inflating against the parent without attaching keeps the parent's layout parameters.
      // Attachment then happens only through addView, which needs a non-null parent.
      View root = inflater.inflate(R.layout.activity_search_location, parent, false);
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
