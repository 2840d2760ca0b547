/*
 * Gives typed access to the custom quiz subjects layout. Its ConstraintLayout root holds a header
 * title and icon, a clear-all label, a subjects label, a RecyclerView, a select button, an options
 * holder, and a divider exposed through its own binding. Both inflate overloads lead to bind,
 * which resolves the eight IDs in a fixed order and builds the instance only if none is missing;
 * otherwise it throws a NullPointerException naming the first absent ID.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.qualadex.android.R;

public final class FragmentCustomQuizSubjectsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView clearAll;

  /**
   * Wraps the divider child in its own binding type rather than exposing the raw view.
   */
  @NonNull
  public final DividerBinding divider;

  @NonNull
  public final TextView headerTitle;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ConstraintLayout optionsHolder;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MaterialButton selectSubjects;

  @NonNull
  public final TextView subjects;

  private FragmentCustomQuizSubjectsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView clearAll, @NonNull DividerBinding divider, @NonNull TextView headerTitle,
      @NonNull ImageView icon, @NonNull ConstraintLayout optionsHolder,
      @NonNull RecyclerView recyclerView, @NonNull MaterialButton selectSubjects,
      @NonNull TextView subjects) {
    this.rootView = rootView;
    this.clearAll = clearAll;
    this.divider = divider;
    this.headerTitle = headerTitle;
    this.icon = icon;
    this.optionsHolder = optionsHolder;
    this.recyclerView = recyclerView;
    this.selectSubjects = selectSubjects;
    this.subjects = subjects;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCustomQuizSubjectsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCustomQuizSubjectsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is not attached during inflation, so the layout root, not the parent, is returned
    // for bind. Attaching afterwards needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_custom_quiz_subjects, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCustomQuizSubjectsBinding bind(@NonNull View rootView) {
    int id;
    // Because id is assigned before every lookup, the value left when a break jumps out identifies
    // the failing view. Example: with clear_all present but divider absent, the error names
    // id/divider.
    missingId: {
      id = R.id.clear_all;
      TextView clearAll = ViewBindings.findChildViewById(rootView, id);
      if (clearAll == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }
      // This runs only once the divider view is known to exist. An exception from this nested bind
      // propagates unchanged and skips the missing-ID message.
      DividerBinding binding_divider = DividerBinding.bind(divider);

      id = R.id.header_title;
      TextView headerTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.options_holder;
      ConstraintLayout optionsHolder = ViewBindings.findChildViewById(rootView, id);
      if (optionsHolder == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.select_subjects;
      MaterialButton selectSubjects = ViewBindings.findChildViewById(rootView, id);
      if (selectSubjects == null) {
        break missingId;
      }

      id = R.id.subjects;
      TextView subjects = ViewBindings.findChildViewById(rootView, id);
      if (subjects == null) {
        break missingId;
      }

      // The root is cast only here, so a root of the wrong type fails after all eight lookups,
      // with a ClassCastException.
      return new FragmentCustomQuizSubjectsBinding((ConstraintLayout) rootView, clearAll,
          binding_divider, headerTitle, icon, optionsHolder, recyclerView, selectSubjects, subjects);
    }
    // Converts the numeric ID left by the break into its resource name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
