/*
 * Wraps the answer-group layout, a LinearLayout root holding one TextView label and one ImageView
 * status icon, in an object with direct references to those views. Both inflate overloads end in
 * bind. bind looks up each child by ID once and fails at once if one is absent, so a caller never
 * gets a binding with a null view.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;

public final class NumericEntryAnswerGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView answerLabel;

  @NonNull
  public final ImageView iconStatus;

  private NumericEntryAnswerGroupBinding(@NonNull LinearLayout rootView,
      @NonNull TextView answerLabel, @NonNull ImageView iconStatus) {
    this.rootView = rootView;
    this.answerLabel = answerLabel;
    this.iconStatus = iconStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NumericEntryAnswerGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container until something adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NumericEntryAnswerGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root, and
    // attaching is done separately below, so parent must be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.numeric_entry_answer_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NumericEntryAnswerGroupBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id still set to the view that was not found,
    // so the exception below names the first absent ID.
    missingId: {
      id = R.id.answer_label;
      TextView answerLabel = ViewBindings.findChildViewById(rootView, id);
      if (answerLabel == null) {
        break missingId;
      }

      id = R.id.icon_status;
      ImageView iconStatus = ViewBindings.findChildViewById(rootView, id);
      if (iconStatus == null) {
        break missingId;
      }

      return new NumericEntryAnswerGroupBinding((LinearLayout) rootView, answerLabel, iconStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
