/*
 * Binds the fragment_widget_custom_quiz layout: a ConstraintLayout root, a header binding, and two
 * children bound with the same tile binding class, createQuiz and viewQuizList. inflate inflates
 * the layout and passes its root to bind. bind looks the children up in the order create_quiz,
 * header, view_quiz_list and builds each nested binding from the view it finds. The first missing
 * ID aborts with a NullPointerException naming it.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;

public final class FragmentWidgetCustomQuizBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomQuizWidgetTileBinding createQuiz;

  /**
   * This is the same object as the root, because bind casts rootView rather than looking it up.
   */
  @NonNull
  public final ConstraintLayout customQuizWidget;

  @NonNull
  public final WidgetHeaderBinding header;

  @NonNull
  public final CustomQuizWidgetTileBinding viewQuizList;

  private FragmentWidgetCustomQuizBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomQuizWidgetTileBinding createQuiz,
      @NonNull ConstraintLayout customQuizWidget, @NonNull WidgetHeaderBinding header,
      @NonNull CustomQuizWidgetTileBinding viewQuizList) {
    this.rootView = rootView;
    this.createQuiz = createQuiz;
    this.customQuizWidget = customQuizWidget;
    this.header = header;
    this.viewQuizList = viewQuizList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWidgetCustomQuizBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWidgetCustomQuizBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching separately keeps root as the inflated view for bind. parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_widget_custom_quiz, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWidgetCustomQuizBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.create_quiz;
      View createQuiz = ViewBindings.findChildViewById(rootView, id);
      if (createQuiz == null) {
        break missingId;
      }
      // Both tiles use CustomQuizWidgetTileBinding, but each is bound from the view found under
      // its own ID.
      CustomQuizWidgetTileBinding createQuizBinding = CustomQuizWidgetTileBinding.bind(createQuiz);

      // This cast runs before the header lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException even if later IDs are missing.
      ConstraintLayout customQuizWidget = (ConstraintLayout) rootView;

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      WidgetHeaderBinding headerBinding = WidgetHeaderBinding.bind(header);

      id = R.id.view_quiz_list;
      View viewQuizList = ViewBindings.findChildViewById(rootView, id);
      if (viewQuizList == null) {
        break missingId;
      }
      CustomQuizWidgetTileBinding viewQuizListBinding = CustomQuizWidgetTileBinding.bind(viewQuizList);

      return new FragmentWidgetCustomQuizBinding((ConstraintLayout) rootView, createQuizBinding,
          customQuizWidget, headerBinding, viewQuizListBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
