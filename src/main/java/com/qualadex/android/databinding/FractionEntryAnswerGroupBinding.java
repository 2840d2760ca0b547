/*
 * Binds the fraction_entry_answer_group layout, a LinearLayout root with a label and a status
 * icon. inflate produces the views and delegates to bind, which resolves answer_label and then
 * icon_status by id. It builds the binding only when both are present and otherwise throws naming
 * the first one missing.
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

public final class FractionEntryAnswerGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView answerLabel;

  @NonNull
  public final ImageView iconStatus;

  private FractionEntryAnswerGroupBinding(@NonNull LinearLayout rootView,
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
  public static FractionEntryAnswerGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FractionEntryAnswerGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for LayoutParams. Attaching is done separately, so attachToParent
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fraction_entry_answer_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FractionEntryAnswerGroupBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookup order matters for errors: a missing answer_label is reported even if icon_status is
      // missing too.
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

      // The root must be a LinearLayout for this cast to succeed. Otherwise ClassCastException
      // replaces the missing-view message.
      return new FractionEntryAnswerGroupBinding((LinearLayout) rootView, answerLabel, iconStatus);
    }
    // id holds the failed lookup's value because each assignment precedes its check.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
