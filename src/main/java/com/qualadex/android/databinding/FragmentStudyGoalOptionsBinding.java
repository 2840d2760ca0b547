/*
 * Wraps fragment_study_goal_options, whose root is a NestedScrollView. It exposes a close image, a
 * save button, a FlexboxLayout holder and four text views as typed fields. Both inflate overloads
 * end in bind, which checks the seven IDs in a fixed order. bind builds the instance only when
 * every ID is found, and otherwise throws with the name of the first missing ID.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.qualadex.android.R;

public final class FragmentStudyGoalOptionsBinding implements ViewBinding {
  /**
   * Private and returned by getRoot as the NestedScrollView that bind casts the root to.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final TextView customGoal;

  @NonNull
  public final TextView description;

  @NonNull
  public final Button save;

  @NonNull
  public final FlexboxLayout studyGoalOptionsHolder;

  @NonNull
  public final TextView timeEstimate;

  @NonNull
  public final TextView title;

  /**
   * Private, so instances come only from bind once all seven views have been found.
   */
  private FragmentStudyGoalOptionsBinding(@NonNull NestedScrollView rootView,
      @NonNull ImageView btnClose, @NonNull TextView customGoal, @NonNull TextView description,
      @NonNull Button save, @NonNull FlexboxLayout studyGoalOptionsHolder,
      @NonNull TextView timeEstimate, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.customGoal = customGoal;
    this.description = description;
    this.save = save;
    this.studyGoalOptionsHolder = studyGoalOptionsHolder;
    this.timeEstimate = timeEstimate;
    this.title = title;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStudyGoalOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStudyGoalOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout parameters, because attachment is always done separately
    // below. If attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.fragment_study_goal_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStudyGoalOptionsBinding bind(@NonNull View rootView) {
    int id;
    // Each ID is stored in id before its lookup, so a break leaves the failed ID behind. For
    // example, if btn_close and custom_goal are found but description is not, id is
    // R.id.description when control reaches the throw.
    missingId: {
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.custom_goal;
      TextView customGoal = ViewBindings.findChildViewById(rootView, id);
      if (customGoal == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.save;
      Button save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.study_goal_options_holder;
      FlexboxLayout studyGoalOptionsHolder = ViewBindings.findChildViewById(rootView, id);
      if (studyGoalOptionsHolder == null) {
        break missingId;
      }

      id = R.id.time_estimate;
      TextView timeEstimate = ViewBindings.findChildViewById(rootView, id);
      if (timeEstimate == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires a NestedScrollView root. Any other root type fails with
      // ClassCastException at this point, after all lookups have succeeded.
      return new FragmentStudyGoalOptionsBinding((NestedScrollView) rootView, btnClose, customGoal,
          description, save, studyGoalOptionsHolder, timeEstimate, title);
    }
    // Reached only through a break, this maps the numeric id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
