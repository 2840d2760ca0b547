/*
 * Binds the fragment_progress layout to an object holding the scroll-view root, two custom stats
 * and metrics views, two divider views and a RecyclerView. inflate creates the tree and hands its
 * root to bind. bind looks up the five children by id in a fixed order and throws on the first one
 * missing. It takes progressView from the root itself rather than from a lookup. Instances are
 * built only by bind, so every field is non-null and set once.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;
import com.qualadex.android.ui.PerformanceStatsView;
import com.qualadex.android.ui.ProgressMetricsView;

public final class FragmentProgressBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final PerformanceStatsView performanceStats;

  @NonNull
  public final ProgressMetricsView progressMetrics;

  @NonNull
  public final View progressMetricsLowerDivider;

  @NonNull
  public final View progressMetricsUpperDivider;

  /**
   * Refers to the same object as rootView, so changes through either reference affect one view.
   */
  @NonNull
  public final NestedScrollView progressView;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentProgressBinding(@NonNull NestedScrollView rootView,
      @NonNull PerformanceStatsView performanceStats,
      @NonNull ProgressMetricsView progressMetrics,
      @NonNull View progressMetricsLowerDivider, @NonNull View progressMetricsUpperDivider,
      @NonNull NestedScrollView progressView, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.performanceStats = performanceStats;
    this.progressMetrics = progressMetrics;
    this.progressMetricsLowerDivider = progressMetricsLowerDivider;
    this.progressMetricsUpperDivider = progressMetricsUpperDivider;
    this.progressView = progressView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the new root instead of the parent, which bind requires.
    // attachToParent true needs a non-null parent or addView fails.
    View root = inflater.inflate(R.layout.fragment_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProgressBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.performance_stats;
      PerformanceStatsView performanceStats = ViewBindings.findChildViewById(rootView, id);
      if (performanceStats == null) {
        break missingId;
      }

      id = R.id.progress_metrics;
      ProgressMetricsView progressMetrics = ViewBindings.findChildViewById(rootView, id);
      if (progressMetrics == null) {
        break missingId;
      }

      id = R.id.progress_metrics_lower_divider;
      View progressMetricsLowerDivider = ViewBindings.findChildViewById(rootView, id);
      if (progressMetricsLowerDivider == null) {
        break missingId;
      }

      id = R.id.progress_metrics_upper_divider;
      View progressMetricsUpperDivider = ViewBindings.findChildViewById(rootView, id);
      if (progressMetricsUpperDivider == null) {
        break missingId;
      }

      // findChildViewById only searches below the root, so the root's own view is taken from
      // rootView directly with no null check. The cast fails with ClassCastException for any other
      // root type, before recycler_view is looked up.
      NestedScrollView progressView = (NestedScrollView) rootView;

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Passes the root twice, once as rootView and once as progressView, giving both fields the
      // same object.
      return new FragmentProgressBinding((NestedScrollView) rootView, performanceStats,
          progressMetrics, progressMetricsLowerDivider, progressMetricsUpperDivider, progressView,
          recyclerView);
    }
    // If only recycler_view is absent, id still holds it and the message ends with its full
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
