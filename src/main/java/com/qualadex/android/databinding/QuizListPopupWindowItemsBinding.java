/*
 * Binds the popup items remove, restart and resume, which are inflated straight into a parent the
 * caller supplies rather than under a root of their own. The only inflate path attaches the layout
 * to that parent and then binds the parent itself, so getRoot returns the parent and the three
 * text views are found among its descendants.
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

/**
 * There is no one-argument inflate because the items need a parent to be placed in.
 */
public final class QuizListPopupWindowItemsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView remove;

  @NonNull
  public final TextView restart;

  @NonNull
  public final TextView resume;

  private QuizListPopupWindowItemsBinding(@NonNull View rootView, @NonNull TextView remove,
      @NonNull TextView restart, @NonNull TextView resume) {
    this.rootView = rootView;
    this.remove = remove;
    this.restart = restart;
    this.resume = resume;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static QuizListPopupWindowItemsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Because parent is non-null here, the two-argument inflate attaches the inflated views to it.
    inflater.inflate(R.layout.quiz_list_popup_window_items, parent);
    return bind(parent);
  }

  @NonNull
  public static QuizListPopupWindowItemsBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its ID kept in id, so the error can name it.
    int id;
    missingId: {
      // Lookups run remove, restart, resume; the first absent one ends the block and is the ID the
      // error reports.
      id = R.id.remove;
      TextView remove = ViewBindings.findChildViewById(rootView, id);
      if (remove == null) {
        break missingId;
      }

      id = R.id.restart;
      TextView restart = ViewBindings.findChildViewById(rootView, id);
      if (restart == null) {
        break missingId;
      }

      id = R.id.resume;
      TextView resume = ViewBindings.findChildViewById(rootView, id);
      if (resume == null) {
        break missingId;
      }

      return new QuizListPopupWindowItemsBinding(rootView, remove, restart, resume);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
