/*
 * View binding for activity_interactive_case_study. The CustomCoordinatorLayout root is exposed as
 * coordinatorLayout, and bind finds the ics_complete text view and the interactive_case_study
 * container beneath it. If either is missing, bind throws with that id's resource name.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;
import com.qualadex.android.ui.CustomCoordinatorLayout;

/**
 * Instances exist only through inflate or bind, because the constructor is private.
 */
public final class ActivityInteractiveCaseStudyBinding implements ViewBinding {
  @NonNull
  private final CustomCoordinatorLayout rootView;

  @NonNull
  public final CustomCoordinatorLayout coordinatorLayout;

  @NonNull
  public final TextView icsComplete;

  @NonNull
  public final LinearLayout interactiveCaseStudy;

  private ActivityInteractiveCaseStudyBinding(@NonNull CustomCoordinatorLayout rootView,
      @NonNull CustomCoordinatorLayout coordinatorLayout, @NonNull TextView icsComplete,
      @NonNull LinearLayout interactiveCaseStudy) {
    this.rootView = rootView;
    this.coordinatorLayout = coordinatorLayout;
    this.icsComplete = icsComplete;
    this.interactiveCaseStudy = interactiveCaseStudy;
  }

  @Override
  @NonNull
  public CustomCoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInteractiveCaseStudyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInteractiveCaseStudyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets parent supply layout params without attaching the view. The explicit
    // addView then attaches only on request, so a null parent must come with false.
    View root = inflater.inflate(R.layout.activity_interactive_case_study, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInteractiveCaseStudyBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The root is cast before any lookup, so a root of the wrong type fails with
      // ClassCastException before a missing child can be reported.
      CustomCoordinatorLayout coordinatorLayout = (CustomCoordinatorLayout) rootView;

      id = R.id.ics_complete;
      TextView icsComplete = ViewBindings.findChildViewById(rootView, id);
      if (icsComplete == null) {
        break missingId;
      }

      id = R.id.interactive_case_study;
      LinearLayout interactiveCaseStudy = ViewBindings.findChildViewById(rootView, id);
      if (interactiveCaseStudy == null) {
        break missingId;
      }

      return new ActivityInteractiveCaseStudyBinding((CustomCoordinatorLayout) rootView,
          coordinatorLayout, icsComplete, interactiveCaseStudy);
    }
    // id holds ics_complete if that view was missing, otherwise interactive_case_study, the only
    // two ids searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
