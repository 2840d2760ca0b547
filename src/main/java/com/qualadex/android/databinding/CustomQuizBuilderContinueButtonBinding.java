/*
 * Binds the continue-button layout: a FrameLayout root holding a ConstraintLayout, continueButton,
 * and two TextViews, continueCount and continueText. inflate creates the layout and hands its root
 * to bind, which looks up the three children in order and builds the binding only if all of them
 * exist.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;

public final class CustomQuizBuilderContinueButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout continueButton;

  @NonNull
  public final TextView continueCount;

  @NonNull
  public final TextView continueText;

  private CustomQuizBuilderContinueButtonBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout continueButton, @NonNull TextView continueCount,
      @NonNull TextView continueText) {
    this.rootView = rootView;
    this.continueButton = continueButton;
    this.continueCount = continueCount;
    this.continueText = continueText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomQuizBuilderContinueButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so the root's layout_ attributes are not turned into
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomQuizBuilderContinueButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build the root's layout params; attachment happens below, so
    // inflate returns the new root and not the parent.
    View root = inflater.inflate(R.layout.custom_quiz_builder_continue_button, parent, false);
    // With attachToParent true the parent must be non-null; the one-argument overload always
    // passes false, so it never reaches addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomQuizBuilderContinueButtonBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out on the first missing child leaves id set to that child's ID for the error after
    // the block.
    missingId: {
      id = R.id.continue_button;
      ConstraintLayout continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.continue_count;
      TextView continueCount = ViewBindings.findChildViewById(rootView, id);
      if (continueCount == null) {
        break missingId;
      }

      id = R.id.continue_text;
      TextView continueText = ViewBindings.findChildViewById(rootView, id);
      if (continueText == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after the three lookups, so a missing child is reported
      // before a wrong root type would be.
      return new CustomQuizBuilderContinueButtonBinding((FrameLayout) rootView, continueButton,
          continueCount, continueText);
    }
    // Converts the int ID to its resource name, e.g. a missing continue_text gives a name ending
    // in id/continue_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
