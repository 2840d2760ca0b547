/*
 * Binds the quiz-name layout: under a ConstraintLayout root it holds two divider Views,
 * bottomDivider and topDivider, a TextView, nameOfTest, plus a TextInputLayout and a
 * TextInputEditText. Inflation passes the new root to bind. bind looks up the five children in
 * order and builds the binding only when every one is present; otherwise it throws with the name
 * of the first missing ID.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.qualadex.android.R;

public final class CustomQuizBuilderQuizNameBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final TextView nameOfTest;

  /**
   * The editable text field; testNameLayout is a separate lookup, so both IDs must exist in the
   * layout.
   */
  @NonNull
  public final TextInputEditText testName;

  @NonNull
  public final TextInputLayout testNameLayout;

  @NonNull
  public final View topDivider;

  /**
   * Private; only bind calls it, after null-checking every view.
   */
  private CustomQuizBuilderQuizNameBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bottomDivider, @NonNull TextView nameOfTest,
      @NonNull TextInputEditText testName, @NonNull TextInputLayout testNameLayout,
      @NonNull View topDivider) {
    this.rootView = rootView;
    this.bottomDivider = bottomDivider;
    this.nameOfTest = nameOfTest;
    this.testName = testName;
    this.testNameLayout = testNameLayout;
    this.topDivider = topDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomQuizBuilderQuizNameBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout_ attributes are not resolved and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomQuizBuilderQuizNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; inflate returns the new root because attachment is
    // off.
    View root = inflater.inflate(R.layout.custom_quiz_builder_quiz_name, parent, false);
    // Attaching needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomQuizBuilderQuizNameBinding bind(@NonNull View rootView) {
    // Keeps the ID of the lookup in progress, so after a break it names the view that was absent.
    int id;
    // The first absent view breaks out, skipping the remaining lookups and the return.
    missingId: {
      id = R.id.bottom_divider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.name_of_test;
      TextView nameOfTest = ViewBindings.findChildViewById(rootView, id);
      if (nameOfTest == null) {
        break missingId;
      }

      id = R.id.test_name;
      // A view with this ID that is not a TextInputEditText throws ClassCastException here rather
      // than breaking.
      TextInputEditText testName = ViewBindings.findChildViewById(rootView, id);
      if (testName == null) {
        break missingId;
      }

      id = R.id.test_name_layout;
      TextInputLayout testNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (testNameLayout == null) {
        break missingId;
      }

      id = R.id.top_divider;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      // The root cast to ConstraintLayout runs only after all five lookups succeed.
      return new CustomQuizBuilderQuizNameBinding((ConstraintLayout) rootView, bottomDivider,
          nameOfTest, testName, testNameLayout, topDivider);
    }
    // E.g. a missing test_name_layout gives a name ending in id/test_name_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
