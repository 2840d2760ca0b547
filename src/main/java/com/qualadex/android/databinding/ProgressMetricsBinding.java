/*
 * Binds a screen with next, previous and today controls, a date-range label, a week/month/year
 * radio filter, a bar chart, a ViewStub and two included info panels. bind looks up fifteen
 * children of the root in a fixed order. For the two included panels, it finds each include's root
 * and hands it to ProgressMetricsInfoBinding.bind, so those fields are nested bindings rather than
 * views. A missing ID at either level ends binding with a NullPointerException that names that ID.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.BarChart;
import com.qualadex.android.R;

public final class ProgressMetricsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnNext;

  @NonNull
  public final ImageView btnPrevious;

  @NonNull
  public final TextView btnToday;

  @NonNull
  public final TextView dateRange;

  /**
   * Holds the ViewStub itself; this binding never inflates the stub's layout.
   */
  @NonNull
  public final ViewStub daysGoalMetHolder;

  @NonNull
  public final RadioGroup filterGroup;

  /**
   * This is a ConstraintLayout Group, which applies its visibility to the views it references.
   */
  @NonNull
  public final Group menuGroup;

  @NonNull
  public final RadioButton month;

  /**
   * This is a nested binding over an included panel, not a plain view; its own fields reach the
   * panel's label, total, separator and additional-info views.
   */
  @NonNull
  public final ProgressMetricsInfoBinding mostAnsweredHolder;

  @NonNull
  public final TextView questionsAnsweredLabel;

  @NonNull
  public final ProgressMetricsInfoBinding rangeTotalHolder;

  @NonNull
  public final View space;

  /**
   * A bar chart view from the MPAndroidChart library.
   */
  @NonNull
  public final BarChart statsChart;

  @NonNull
  public final RadioButton week;

  @NonNull
  public final RadioButton year;

  private ProgressMetricsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnNext,
      @NonNull ImageView btnPrevious, @NonNull TextView btnToday, @NonNull TextView dateRange,
      @NonNull ViewStub daysGoalMetHolder, @NonNull RadioGroup filterGroup,
      @NonNull Group menuGroup, @NonNull RadioButton month,
      @NonNull ProgressMetricsInfoBinding mostAnsweredHolder,
      @NonNull TextView questionsAnsweredLabel,
      @NonNull ProgressMetricsInfoBinding rangeTotalHolder, @NonNull View space,
      @NonNull BarChart statsChart, @NonNull RadioButton week, @NonNull RadioButton year) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.btnPrevious = btnPrevious;
    this.btnToday = btnToday;
    this.dateRange = dateRange;
    this.daysGoalMetHolder = daysGoalMetHolder;
    this.filterGroup = filterGroup;
    this.menuGroup = menuGroup;
    this.month = month;
    this.mostAnsweredHolder = mostAnsweredHolder;
    this.questionsAnsweredLabel = questionsAnsweredLabel;
    this.rangeTotalHolder = rangeTotalHolder;
    this.space = space;
    this.statsChart = statsChart;
    this.week = week;
    this.year = year;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressMetricsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressMetricsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching, so parent only supplies layout parameters;
    // attachToParent set to true requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.progress_metrics, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressMetricsBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its ID to id before searching. A break out of this block therefore leaves
    // id on the first child, in the order listed here, that was not found.
    missingId: {
      id = R.id.btn_next;
      ImageView btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btn_previous;
      ImageView btnPrevious = ViewBindings.findChildViewById(rootView, id);
      if (btnPrevious == null) {
        break missingId;
      }

      id = R.id.btn_today;
      TextView btnToday = ViewBindings.findChildViewById(rootView, id);
      if (btnToday == null) {
        break missingId;
      }

      id = R.id.date_range;
      TextView dateRange = ViewBindings.findChildViewById(rootView, id);
      if (dateRange == null) {
        break missingId;
      }

      id = R.id.days_goal_met_holder;
      ViewStub daysGoalMetHolder = ViewBindings.findChildViewById(rootView, id);
      if (daysGoalMetHolder == null) {
        break missingId;
      }

      id = R.id.filter_group;
      RadioGroup filterGroup = ViewBindings.findChildViewById(rootView, id);
      if (filterGroup == null) {
        break missingId;
      }

      id = R.id.menu_group;
      Group menuGroup = ViewBindings.findChildViewById(rootView, id);
      if (menuGroup == null) {
        break missingId;
      }

      id = R.id.month;
      RadioButton month = ViewBindings.findChildViewById(rootView, id);
      if (month == null) {
        break missingId;
      }

      id = R.id.most_answered_holder;
      // Only the included panel's root is searched here. The inner bind then checks the panel's
      // own children and, if one is missing, throws its own NullPointerException naming the inner
      // ID.
      View mostAnsweredHolder = ViewBindings.findChildViewById(rootView, id);
      if (mostAnsweredHolder == null) {
        break missingId;
      }
      // If the panel root is not a ConstraintLayout, the cast in the inner bind throws
      // ClassCastException.
      ProgressMetricsInfoBinding binding_mostAnsweredHolder = ProgressMetricsInfoBinding.bind(mostAnsweredHolder);

      id = R.id.questions_answered_label;
      TextView questionsAnsweredLabel = ViewBindings.findChildViewById(rootView, id);
      if (questionsAnsweredLabel == null) {
        break missingId;
      }

      id = R.id.range_total_holder;
      View rangeTotalHolder = ViewBindings.findChildViewById(rootView, id);
      if (rangeTotalHolder == null) {
        break missingId;
      }
      ProgressMetricsInfoBinding binding_rangeTotalHolder = ProgressMetricsInfoBinding.bind(rangeTotalHolder);

      id = R.id.space;
      View space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.stats_chart;
      BarChart statsChart = ViewBindings.findChildViewById(rootView, id);
      if (statsChart == null) {
        break missingId;
      }

      id = R.id.week;
      RadioButton week = ViewBindings.findChildViewById(rootView, id);
      if (week == null) {
        break missingId;
      }

      id = R.id.year;
      RadioButton year = ViewBindings.findChildViewById(rootView, id);
      if (year == null) {
        break missingId;
      }

      // All fifteen lookups have succeeded at this point. The root is cast to ConstraintLayout,
      // which throws if the layout's root is some other type.
      return new ProgressMetricsBinding((ConstraintLayout) rootView, btnNext, btnPrevious, btnToday,
          dateRange, daysGoalMetHolder, filterGroup, menuGroup, month, binding_mostAnsweredHolder,
          questionsAnsweredLabel, binding_rangeTotalHolder, space, statsChart, week, year);
    }
    // Converts the integer ID to its resource name for the message. id is never the ID of an inner
    // panel child, because those failures throw from the nested bind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
