/*
 * Builds the view holder for the dialog_e_call layout, keeping its ConstraintLayout root and seven
 * child views as final fields. Both inflate overloads inflate the layout and then hand the new
 * root to bind. bind can also be called directly on a view tree that already exists. bind finds
 * each child by id under the root and passes all of them to the private constructor, or throws a
 * NullPointerException naming the first id it could not find.
 */
package com.cyralio.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cyralio.base.R;

public final class DialogECallBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView confirm;

  @NonNull
  public final View divideLine;

  @NonNull
  public final EditText phoneInput;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tip1;

  @NonNull
  public final TextView tip2;

  private DialogECallBinding(@NonNull ConstraintLayout rootView, @NonNull TextView cancel,
      @NonNull TextView confirm, @NonNull View divideLine, @NonNull EditText phoneInput,
      @NonNull TextView title, @NonNull TextView tvTip1, @NonNull TextView tvTip2) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.confirm = confirm;
    this.divideLine = divideLine;
    this.phoneInput = phoneInput;
    this.title = title;
    // The tip fields take the views found under R.id.tv_tip1 and R.id.tv_tip2, so here the field
    // names differ from the layout ids.
    this.tip1 = tvTip1;
    this.tip2 = tvTip2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogECallBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to build layout parameters from, so the root's
    // own layout_ attributes are dropped and the root is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogECallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for the root.
    // Attaching is done by hand, because inflating with attach set to true would return the parent
    // instead of the inflated root that bind needs. If attachToParent is true, parent must not be
    // null, since addView is called on it.
    View root = inflater.inflate(R.layout.dialog_e_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogECallBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be named in the exception.
    int id;
    // The lookups run in a fixed order, so only the first missing view is reported. For example,
    // if both confirm and title are absent, the message names confirm.
    missingId: {
      id = R.id.cancel;
      TextView cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.confirm;
      TextView confirm = rootView.findViewById(id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.divide_line;
      View divideLine = rootView.findViewById(id);
      if (divideLine == null) {
        break missingId;
      }

      id = R.id.phone_input;
      EditText phoneInput = rootView.findViewById(id);
      if (phoneInput == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_tip1;
      TextView tvTip1 = rootView.findViewById(id);
      if (tvTip1 == null) {
        break missingId;
      }

      id = R.id.tv_tip2;
      TextView tvTip2 = rootView.findViewById(id);
      if (tvTip2 == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new DialogECallBinding((ConstraintLayout) rootView, cancel, confirm, divideLine,
          phoneInput, title, tvTip1, tvTip2);
    }
    // getResourceName returns the full package:type/entry form of the id that failed, which ends
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
