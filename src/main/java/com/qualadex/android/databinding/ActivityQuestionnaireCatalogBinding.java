/*
 * Binds the questionnaire catalog layout, whose coordinator root holds an included main-content
 * layout, a progress bar and a frame layout. Both inflate overloads inflate the layout and pass
 * the result to bind. bind looks up each required child in field order, wraps the included layout
 * in its own binding, and constructs the instance only after every child is found. The first
 * missing child ends the lookups, and the error reports it by resource name.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;
import com.qualadex.android.ui.CustomCoordinatorLayout;

public final class ActivityQuestionnaireCatalogBinding implements ViewBinding {
  @NonNull
  private final CustomCoordinatorLayout rootView;

  /**
   * Holds the included layout's binding, built from the view found under R.id.container, so that
   * layout's children are reached through this field.
   */
  @NonNull
  public final ContentMainBinding container;

  /**
   * Holds the same object as rootView, because bind reuses the root for this field.
   */
  @NonNull
  public final CustomCoordinatorLayout coordinatorLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final FrameLayout questionnaireView;

  private ActivityQuestionnaireCatalogBinding(@NonNull CustomCoordinatorLayout rootView,
      @NonNull ContentMainBinding container, @NonNull CustomCoordinatorLayout coordinatorLayout,
      @NonNull ProgressBar progressBar, @NonNull FrameLayout questionnaireView) {
    this.rootView = rootView;
    this.container = container;
    this.coordinatorLayout = coordinatorLayout;
    this.progressBar = progressBar;
    this.questionnaireView = questionnaireView;
  }

  @Override
  @NonNull
  public CustomCoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQuestionnaireCatalogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQuestionnaireCatalogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params at this point; attaching follows, and when attachToParent
    // is true a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_questionnaire_catalog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQuestionnaireCatalogBinding bind(@NonNull View rootView) {
    // Each lookup breaks out on a missing view so its ID can be reported.
    int id;
    missingId: {
      id = R.id.container;
      View container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }
      // The found view goes to the included layout's own binder as soon as it is located, before
      // the remaining children are looked up.
      ContentMainBinding binding_container = ContentMainBinding.bind(container);

      // The cast to the root type runs only after container is found, so a missing container is
      // reported even when the root type is also wrong.
      CustomCoordinatorLayout coordinatorLayout = (CustomCoordinatorLayout) rootView;

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.questionnaire_view;
      FrameLayout questionnaireView = ViewBindings.findChildViewById(rootView, id);
      if (questionnaireView == null) {
        break missingId;
      }

      return new ActivityQuestionnaireCatalogBinding((CustomCoordinatorLayout) rootView,
          binding_container, coordinatorLayout, progressBar, questionnaireView);
    }
    // id keeps the last ID assigned, which is the one that failed. For example, if progress_bar
    // and questionnaire_view were both missing, only progress_bar would be named, because the
    // lookups stop at the first gap.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
