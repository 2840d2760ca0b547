/*
 * Binds a statistics panel: a ConstraintLayout root holding TextViews for values and labels, two
 * Flow helpers, a Guideline and a ProgressRing. bind looks up all seventeen child IDs in
 * alphabetical order of their resource names, each exactly once. It builds the binding only when
 * every one is found. The first missing ID stops the whole bind with a NullPointerException that
 * names it. The public fields are final, so they point at the same views for as long as the
 * binding lives.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;
import com.qualadex.android.ui.ProgressRing;

/**
 * The constructor is private, so instances come only from bind, and every instance holds all
 * seventeen views non-null.
 */
public final class PerformanceStatsViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView answeredCorrectly;

  /**
   * Flow is a ConstraintLayout helper that positions the views it references; it is found by ID
   * like any child and is just as required.
   */
  @NonNull
  public final Flow answeredCorrectlyHolder;

  @NonNull
  public final TextView answeredTotal;

  @NonNull
  public final TextView lblAvgTime;

  @NonNull
  public final TextView lblCorrect;

  @NonNull
  public final TextView lblCorrectAnswers;

  @NonNull
  public final TextView lblLongestStreak;

  @NonNull
  public final TextView lblUniqueQuestionsAnswered;

  @NonNull
  public final TextView longestStreak;

  /**
   * A Guideline is an invisible ConstraintLayout anchor, yet bind still treats its absence as
   * fatal, so removing it from the layout makes every bind throw.
   */
  @NonNull
  public final Guideline myPerformanceGuideline;

  @NonNull
  public final TextView overallPerformance;

  @NonNull
  public final TextView percentCorrect;

  /**
   * Typed as the app's ProgressRing class, so the view with this ID must be that class or a
   * subclass for the assignment in bind to succeed.
   */
  @NonNull
  public final ProgressRing progressRing;

  @NonNull
  public final TextView questionsTotal;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView uniqueQuestionsAnswered;

  @NonNull
  public final Flow uniqueQuestionsHolder;

  private PerformanceStatsViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView answeredCorrectly, @NonNull Flow answeredCorrectlyHolder,
      @NonNull TextView answeredTotal, @NonNull TextView lblAvgTime, @NonNull TextView lblCorrect,
      @NonNull TextView lblCorrectAnswers, @NonNull TextView lblLongestStreak,
      @NonNull TextView lblUniqueQuestionsAnswered, @NonNull TextView longestStreak,
      @NonNull Guideline myPerformanceGuideline, @NonNull TextView overallPerformance,
      @NonNull TextView percentCorrect, @NonNull ProgressRing progressRing,
      @NonNull TextView questionsTotal, @NonNull TextView time,
      @NonNull TextView uniqueQuestionsAnswered, @NonNull Flow uniqueQuestionsHolder) {
    this.rootView = rootView;
    this.answeredCorrectly = answeredCorrectly;
    this.answeredCorrectlyHolder = answeredCorrectlyHolder;
    this.answeredTotal = answeredTotal;
    this.lblAvgTime = lblAvgTime;
    this.lblCorrect = lblCorrect;
    this.lblCorrectAnswers = lblCorrectAnswers;
    this.lblLongestStreak = lblLongestStreak;
    this.lblUniqueQuestionsAnswered = lblUniqueQuestionsAnswered;
    this.longestStreak = longestStreak;
    this.myPerformanceGuideline = myPerformanceGuideline;
    this.overallPerformance = overallPerformance;
    this.percentCorrect = percentCorrect;
    this.progressRing = progressRing;
    this.questionsTotal = questionsTotal;
    this.time = time;
    this.uniqueQuestionsAnswered = uniqueQuestionsAnswered;
    this.uniqueQuestionsHolder = uniqueQuestionsHolder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PerformanceStatsViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent only for layout params and then adding the root by hand gives one code path for
   * both attach modes; a null parent with attachToParent true throws NullPointerException at
   * addView.
   */
  @NonNull
  public static PerformanceStatsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.performance_stats_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PerformanceStatsViewBinding bind(@NonNull View rootView) {
    int id;
    // With seventeen required lookups, a layout edit that drops or renames any one ID makes this
    // throw. The message is "Missing required view with ID: " followed by the full resource name
    // in package:type/entry form, such as <package>:id/time.
    missingId: {
      id = R.id.answered_correctly;
      TextView answeredCorrectly = ViewBindings.findChildViewById(rootView, id);
      if (answeredCorrectly == null) {
        break missingId;
      }

      id = R.id.answered_correctly_holder;
      Flow answeredCorrectlyHolder = ViewBindings.findChildViewById(rootView, id);
      if (answeredCorrectlyHolder == null) {
        break missingId;
      }

      id = R.id.answered_total;
      TextView answeredTotal = ViewBindings.findChildViewById(rootView, id);
      if (answeredTotal == null) {
        break missingId;
      }

      id = R.id.lbl_avg_time;
      TextView lblAvgTime = ViewBindings.findChildViewById(rootView, id);
      if (lblAvgTime == null) {
        break missingId;
      }

      id = R.id.lbl_correct;
      TextView lblCorrect = ViewBindings.findChildViewById(rootView, id);
      if (lblCorrect == null) {
        break missingId;
      }

      id = R.id.lbl_correct_answers;
      TextView lblCorrectAnswers = ViewBindings.findChildViewById(rootView, id);
      if (lblCorrectAnswers == null) {
        break missingId;
      }

      id = R.id.lbl_longest_streak;
      TextView lblLongestStreak = ViewBindings.findChildViewById(rootView, id);
      if (lblLongestStreak == null) {
        break missingId;
      }

      id = R.id.lbl_unique_questions_answered;
      TextView lblUniqueQuestionsAnswered = ViewBindings.findChildViewById(rootView, id);
      if (lblUniqueQuestionsAnswered == null) {
        break missingId;
      }

      id = R.id.longest_streak;
      TextView longestStreak = ViewBindings.findChildViewById(rootView, id);
      if (longestStreak == null) {
        break missingId;
      }

      id = R.id.my_performance_guideline;
      Guideline myPerformanceGuideline = ViewBindings.findChildViewById(rootView, id);
      if (myPerformanceGuideline == null) {
        break missingId;
      }

      id = R.id.overall_performance;
      TextView overallPerformance = ViewBindings.findChildViewById(rootView, id);
      if (overallPerformance == null) {
        break missingId;
      }

      id = R.id.percent_correct;
      TextView percentCorrect = ViewBindings.findChildViewById(rootView, id);
      if (percentCorrect == null) {
        break missingId;
      }

      id = R.id.progress_ring;
      ProgressRing progressRing = ViewBindings.findChildViewById(rootView, id);
      if (progressRing == null) {
        break missingId;
      }

      id = R.id.questions_total;
      TextView questionsTotal = ViewBindings.findChildViewById(rootView, id);
      if (questionsTotal == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.unique_questions_answered;
      TextView uniqueQuestionsAnswered = ViewBindings.findChildViewById(rootView, id);
      if (uniqueQuestionsAnswered == null) {
        break missingId;
      }

      id = R.id.unique_questions_holder;
      Flow uniqueQuestionsHolder = ViewBindings.findChildViewById(rootView, id);
      if (uniqueQuestionsHolder == null) {
        break missingId;
      }

      // The arguments must follow the constructor's parameter order exactly; most of them are
      // TextViews, so swapping two still compiles but binds fields to the wrong views.
      return new PerformanceStatsViewBinding((ConstraintLayout) rootView, answeredCorrectly,
          answeredCorrectlyHolder, answeredTotal, lblAvgTime, lblCorrect, lblCorrectAnswers,
          lblLongestStreak, lblUniqueQuestionsAnswered, longestStreak, myPerformanceGuideline,
          overallPerformance, percentCorrect, progressRing, questionsTotal, time,
          uniqueQuestionsAnswered, uniqueQuestionsHolder);
    }
    // getResourceName throws Resources.NotFoundException for an ID these resources do not know,
    // and in that case that exception replaces the NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
