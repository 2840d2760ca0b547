/*
 * Binds the quiz review screen to typed fields: inflate builds the tree under a LinearLayout root,
 * and bind finds a category label, a title label, a performance stats view and a RecyclerView by
 * id, in that order, returning them with the root or throwing for the first one missing.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;
import com.qualadex.android.ui.PerformanceStatsView;

public final class FragmentReviewQuizBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView lblQuizCategory;

  @NonNull
  public final TextView lblQuizTitle;

  @NonNull
  public final PerformanceStatsView performanceStats;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentReviewQuizBinding(@NonNull LinearLayout rootView,
      @NonNull TextView lblQuizCategory, @NonNull TextView lblQuizTitle,
      @NonNull PerformanceStatsView performanceStats, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.lblQuizCategory = lblQuizCategory;
    this.lblQuizTitle = lblQuizTitle;
    this.performanceStats = performanceStats;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReviewQuizBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReviewQuizBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent shapes the root's layout params but the inflater never attaches; a true
    // attachToParent with no parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_review_quiz, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReviewQuizBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Each step sets id before the lookup so the code after the block can name the failed view;
      // for example, a layout lacking performance_stats and recycler_view produces a message
      // naming performance_stats.
      id = R.id.lbl_quiz_category;
      TextView lblQuizCategory = ViewBindings.findChildViewById(rootView, id);
      if (lblQuizCategory == null) {
        break missingId;
      }

      id = R.id.lbl_quiz_title;
      TextView lblQuizTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblQuizTitle == null) {
        break missingId;
      }

      id = R.id.performance_stats;
      // The lookup result is assigned straight to PerformanceStatsView, so a view of another type
      // under this id throws ClassCastException rather than the missing-view error.
      PerformanceStatsView performanceStats = ViewBindings.findChildViewById(rootView, id);
      if (performanceStats == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new FragmentReviewQuizBinding((LinearLayout) rootView, lblQuizCategory, lblQuizTitle,
          performanceStats, recyclerView);
    }
    // Only reached through a break; the NullPointerException carries the resource name of
    // whichever id was tried last.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
