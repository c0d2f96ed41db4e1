/*
 * Binds a layout whose root is a single WebView and exposes it twice, as getRoot and as the
 * webView field. Both inflate overloads inflate the layout and end in bind, which does no child
 * lookups and only casts the root.
 */
package com.cyralio.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cyralio.base.R;

import java.util.Objects;

public final class H5PrivacyBinding implements ViewBinding {
   @NonNull
   private final WebView root;
   @NonNull
   public final WebView webView;

   private H5PrivacyBinding(@NonNull WebView rootView, @NonNull WebView webView) {
      this.root = rootView;
      // webView and root refer to the same WebView instance.
      this.webView = webView;
   }

   @NonNull
   public static H5PrivacyBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static H5PrivacyBinding bind(@NonNull View rootView) {
      // A null root gets a NullPointerException naming rootView; a root that is not a WebView gets
      // a ClassCastException at the cast.
      Objects.requireNonNull(rootView, "rootView");
      WebView webView = (WebView)rootView;
      return new H5PrivacyBinding((WebView)rootView, webView);
   }

   @NonNull
   public static H5PrivacyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.activity_nong_h5_privacy_layout, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @Override
   @NonNull
   public WebView getRoot() {
      return this.root;
   }
}
