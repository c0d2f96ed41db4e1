/*
 * View binding for a confirm dialog layout: a LinearLayout root with cancel and confirm buttons, a
 * Fresco image view for the icon, and three text views. Inflation builds the tree and passes the
 * root to bind. bind looks up the six children in the order cancel, confirm, icon, text, text2,
 * title and throws on the first one it does not find.
 */
package com.calsalio.basic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.R;

public final class HetbasicLayoutConfirmDialogBinding implements ViewBinding {
  /**
   * Root returned by getRoot; this is the same object bind received, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton cancel;

  @NonNull
  public final AppCompatButton confirm;

  /**
   * Fresco drawee, so the layout must use SimpleDraweeView for this id and Fresco must be
   * initialized before inflation.
   */
  @NonNull
  public final SimpleDraweeView icon;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView text2;

  @NonNull
  public final TextView title;

  private HetbasicLayoutConfirmDialogBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton cancel, @NonNull AppCompatButton confirm,
      @NonNull SimpleDraweeView icon, @NonNull TextView text, @NonNull TextView text2,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.confirm = confirm;
    this.icon = icon;
    this.text = text;
    this.text2 = text2;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HetbasicLayoutConfirmDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, leaving the caller to add the root where needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HetbasicLayoutConfirmDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflation so bind always gets this layout's root;
    // passing true with a null parent is not allowed.
    View root = inflater.inflate(R.layout.hetbasic_layout_confirm_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HetbasicLayoutConfirmDialogBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id to the exception below.
    int id;
    // Each failed lookup breaks here with id set to that view; for example, if text2 is absent, id
    // is R.id.text2 and title is never looked up.
    missingId: {
      id = R.id.cancel;
      AppCompatButton cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.confirm;
      AppCompatButton confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.icon;
      SimpleDraweeView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.text2;
      TextView text2 = ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new HetbasicLayoutConfirmDialogBinding((LinearLayout) rootView, cancel, confirm, icon,
          text, text2, title);
    }
    // Resolves the missing id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
