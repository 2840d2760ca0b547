/*
 * Binds the questionnaire onboarding layout, whose coordinator root holds two included layouts (a
 * light toolbar and the main content), a guideline, two cards, a progress bar and a constraint
 * layout. Both inflate overloads end in bind, which looks up each required child in field order
 * and turns the two included views into their own bindings. It constructs the instance only after
 * all of these steps succeed. Any missing child stops the lookups and is named in the error, so a
 * successful bind leaves every field non-null.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;
import com.qualadex.android.ui.CustomCoordinatorLayout;

public final class ActivityQuestionnaireOnboardingBinding implements ViewBinding {
  @NonNull
  private final CustomCoordinatorLayout rootView;

  /**
   * Holds the binding of the toolbar layout included under R.id.app_bar, so its children are
   * reached through this field instead of being looked up again.
   */
  @NonNull
  public final LayoutToolbarLightBinding appBar;

  @NonNull
  public final Guideline cardGuideline;

  @NonNull
  public final CardView cardNext;

  @NonNull
  public final CardView cardPrevious;

  @NonNull
  public final ContentMainBinding container;

  /**
   * Holds the same object as rootView; bind reuses the root rather than searching for it.
   */
  @NonNull
  public final CustomCoordinatorLayout coordinatorLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ConstraintLayout questionnaireView;

  private ActivityQuestionnaireOnboardingBinding(@NonNull CustomCoordinatorLayout rootView,
      @NonNull LayoutToolbarLightBinding appBar, @NonNull Guideline cardGuideline,
      @NonNull CardView cardNext, @NonNull CardView cardPrevious,
      @NonNull ContentMainBinding container, @NonNull CustomCoordinatorLayout coordinatorLayout,
      @NonNull ProgressBar progressBar, @NonNull ConstraintLayout questionnaireView) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.cardGuideline = cardGuideline;
    this.cardNext = cardNext;
    this.cardPrevious = cardPrevious;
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
  public static ActivityQuestionnaireOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQuestionnaireOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching lets the root take its layout params from it. When
    // attachToParent is true, parent must be non-null, since addView is then called on it.
    View root = inflater.inflate(R.layout.activity_questionnaire_onboarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQuestionnaireOnboardingBinding bind(@NonNull View rootView) {
    // Each lookup breaks out on a missing view so its ID can be reported.
    int id;
    missingId: {
      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // The toolbar include is bound as soon as it is found, before the guideline, cards and other
      // children are checked.
      LayoutToolbarLightBinding binding_appBar = LayoutToolbarLightBinding.bind(appBar);

      id = R.id.card_guideline;
      Guideline cardGuideline = ViewBindings.findChildViewById(rootView, id);
      if (cardGuideline == null) {
        break missingId;
      }

      id = R.id.card_next;
      CardView cardNext = ViewBindings.findChildViewById(rootView, id);
      if (cardNext == null) {
        break missingId;
      }

      id = R.id.card_previous;
      CardView cardPrevious = ViewBindings.findChildViewById(rootView, id);
      if (cardPrevious == null) {
        break missingId;
      }

      id = R.id.container;
      View container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }
      // The content include is bound in the same way, after the two cards are confirmed and before
      // the progress bar lookup.
      ContentMainBinding binding_container = ContentMainBinding.bind(container);

      // This cast is reached only after the five lookups above succeed; at that point a root that
      // is not a CustomCoordinatorLayout throws ClassCastException instead of the
      // NullPointerException below.
      CustomCoordinatorLayout coordinatorLayout = (CustomCoordinatorLayout) rootView;

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.questionnaire_view;
      ConstraintLayout questionnaireView = ViewBindings.findChildViewById(rootView, id);
      if (questionnaireView == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as coordinatorLayout. The two included
      // views are passed as their bindings, not as raw views.
      return new ActivityQuestionnaireOnboardingBinding((CustomCoordinatorLayout) rootView,
          binding_appBar, cardGuideline, cardNext, cardPrevious, binding_container,
          coordinatorLayout, progressBar, questionnaireView);
    }
    // With id still set to the failed lookup, getResourceName returns its full name in
    // package:type/entry form for the message. For example, if card_next were missing, the message
    // would name card_next, and card_previous and later children would not be checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
