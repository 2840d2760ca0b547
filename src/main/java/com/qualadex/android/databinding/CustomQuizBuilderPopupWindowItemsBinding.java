/*
 * Binds a layout that is inflated straight into a caller-supplied parent, so that parent becomes
 * the root and holds two TextViews, remove and subjects. There is no parent-free inflate overload,
 * and bind expects a view that already contains both children.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;

public final class CustomQuizBuilderPopupWindowItemsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView remove;

  @NonNull
  public final TextView subjects;

  private CustomQuizBuilderPopupWindowItemsBinding(@NonNull View rootView, @NonNull TextView remove,
      @NonNull TextView subjects) {
    this.rootView = rootView;
    this.remove = remove;
    this.subjects = subjects;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomQuizBuilderPopupWindowItemsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation is not enforced at run time, so a null parent is rejected here with
    // the message "parent" before inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This two-argument inflate attaches the layout's contents to parent and its return value is
    // ignored; bind then runs on parent, so getRoot returns the caller's own view.
    inflater.inflate(R.layout.custom_quiz_builder_popup_window_items, parent);
    return bind(parent);
  }

  @NonNull
  public static CustomQuizBuilderPopupWindowItemsBinding bind(@NonNull View rootView) {
    int id;
    // A missing remove or subjects breaks out with id naming that view, checked in that order.
    missingId: {
      id = R.id.remove;
      TextView remove = ViewBindings.findChildViewById(rootView, id);
      if (remove == null) {
        break missingId;
      }

      id = R.id.subjects;
      TextView subjects = ViewBindings.findChildViewById(rootView, id);
      if (subjects == null) {
        break missingId;
      }

      // rootView is stored without a cast, so any parent type is accepted.
      return new CustomQuizBuilderPopupWindowItemsBinding(rootView, remove, subjects);
    }
    // Turns the int ID into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
