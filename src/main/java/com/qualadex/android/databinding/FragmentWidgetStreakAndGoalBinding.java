/*
 * Holds typed references into the fragment_widget_streak_and_goal layout: two cards, each paired
 * with two text views and an image view, under a ConstraintLayout root. inflate creates the tree
 * and calls bind, which resolves the eight children one after another in the same order as the
 * constructor parameters. The first missing id ends the search and is reported by name in a
 * NullPointerException. When all eight are found, the binding is built with every field non-null.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.qualadex.android.R;

public final class FragmentWidgetStreakAndGoalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView cardDailyGoal;

  @NonNull
  public final MaterialCardView cardStreak;

  @NonNull
  public final TextView dailyGoal;

  @NonNull
  public final ImageView dailyGoalMore;

  @NonNull
  public final TextView dailyGoalText;

  @NonNull
  public final TextView streak;

  @NonNull
  public final ImageView streakMore;

  @NonNull
  public final TextView streakText;

  private FragmentWidgetStreakAndGoalBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView cardDailyGoal, @NonNull MaterialCardView cardStreak,
      @NonNull TextView dailyGoal, @NonNull ImageView dailyGoalMore,
      @NonNull TextView dailyGoalText, @NonNull TextView streak, @NonNull ImageView streakMore,
      @NonNull TextView streakText) {
    this.rootView = rootView;
    this.cardDailyGoal = cardDailyGoal;
    this.cardStreak = cardStreak;
    this.dailyGoal = dailyGoal;
    this.dailyGoalMore = dailyGoalMore;
    this.dailyGoalText = dailyGoalText;
    this.streak = streak;
    this.streakMore = streakMore;
    this.streakText = streakText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWidgetStreakAndGoalBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWidgetStreakAndGoalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that root is the layout's own root, which bind expects, rather than
    // the parent.
    View root = inflater.inflate(R.layout.fragment_widget_streak_and_goal, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWidgetStreakAndGoalBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each failed lookup jumps past the return with id already set; for example, if card_streak is
    // missing, card_daily_goal has already passed, id equals R.id.card_streak and the remaining
    // six lookups are skipped.
    missingId: {
      id = R.id.card_daily_goal;
      MaterialCardView cardDailyGoal = ViewBindings.findChildViewById(rootView, id);
      if (cardDailyGoal == null) {
        break missingId;
      }

      id = R.id.card_streak;
      MaterialCardView cardStreak = ViewBindings.findChildViewById(rootView, id);
      if (cardStreak == null) {
        break missingId;
      }

      id = R.id.daily_goal;
      TextView dailyGoal = ViewBindings.findChildViewById(rootView, id);
      if (dailyGoal == null) {
        break missingId;
      }

      id = R.id.daily_goal_more;
      ImageView dailyGoalMore = ViewBindings.findChildViewById(rootView, id);
      if (dailyGoalMore == null) {
        break missingId;
      }

      id = R.id.daily_goal_text;
      TextView dailyGoalText = ViewBindings.findChildViewById(rootView, id);
      if (dailyGoalText == null) {
        break missingId;
      }

      id = R.id.streak;
      TextView streak = ViewBindings.findChildViewById(rootView, id);
      if (streak == null) {
        break missingId;
      }

      id = R.id.streak_more;
      ImageView streakMore = ViewBindings.findChildViewById(rootView, id);
      if (streakMore == null) {
        break missingId;
      }

      id = R.id.streak_text;
      TextView streakText = ViewBindings.findChildViewById(rootView, id);
      if (streakText == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root cast throws ClassCastException if the
      // layout's root is not a ConstraintLayout.
      return new FragmentWidgetStreakAndGoalBinding((ConstraintLayout) rootView, cardDailyGoal,
          cardStreak, dailyGoal, dailyGoalMore, dailyGoalText, streak, streakMore, streakText);
    }
    // Resolves the id to its full resource name so the message identifies the view rather than a
    // bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
