/*
 * Binds the change-person popup, a LinearLayout root holding a tip text, a close icon and a
 * RecyclerView of people. The inflate overloads create the root view and pass it to bind. bind
 * looks up each child by ID in a fixed order and builds the binding only when every lookup
 * succeeds. Callers then reach the children through the public final fields.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cyralio.base.R;

public final class ChangePersonBinding implements ViewBinding {
   @NonNull
   private final LinearLayout root;
   @NonNull
   public final TextView changeTip;
   @NonNull
   public final ImageView close;
   /**
    * Not a looked-up child: bind assigns the root view itself, so container and getRoot return the
    * same LinearLayout.
    */
   @NonNull
   public final LinearLayout container;
   @NonNull
   public final RecyclerView personList;

   private ChangePersonBinding(@NonNull LinearLayout rootView, @NonNull TextView changeTip, @NonNull ImageView close, @NonNull LinearLayout container, @NonNull RecyclerView personList) {
      this.root = rootView;
      this.changeTip = changeTip;
      this.close = close;
      this.container = container;
      this.personList = personList;
   }

   @NonNull
   public static ChangePersonBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static ChangePersonBinding bind(@NonNull View rootView) {
      // id is reassigned before each lookup, so when a lookup returns null the code falls through
      // to the throw with that ID; if close is absent, for example, id is still R.id.close and the
      // message names it.
      int id = R.id.change_tip;
      TextView changeTip = (TextView)rootView.findViewById(id);
      if (changeTip != null) {
         id = R.id.close;
         ImageView close = (ImageView)rootView.findViewById(id);
         if (close != null) {
            LinearLayout container = (LinearLayout)rootView;
            id = R.id.person_list;
            RecyclerView personList = (RecyclerView)rootView.findViewById(id);
            if (personList != null) {
               return new ChangePersonBinding((LinearLayout)rootView, changeTip, close, container, personList);
            }
         }
      }

      // getResourceName turns the numeric ID into its full resource name, which makes the
      // exception message readable.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @NonNull
   public static ChangePersonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.popup_change_person, parent, false);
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
