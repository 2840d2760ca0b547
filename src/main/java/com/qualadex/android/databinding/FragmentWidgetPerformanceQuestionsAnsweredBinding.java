/*
 * Holds the views of a widget layout with a ConstraintLayout root: a card, an included header and
 * a ProgressMetricsView. inflate creates the tree from the layout resource and hands it to bind.
 * bind resolves each child in a fixed order and builds the header's nested binding. It returns a
 * holder whose fields are all non-null, or throws naming the first missing child.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;
import com.qualadex.android.ui.ProgressMetricsView;

public final class FragmentWidgetPerformanceQuestionsAnsweredBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final WidgetHeaderBinding header;

  @NonNull
  public final ProgressMetricsView progressMetrics;

  private FragmentWidgetPerformanceQuestionsAnsweredBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cardView, @NonNull WidgetHeaderBinding header,
      @NonNull ProgressMetricsView progressMetrics) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.header = header;
    this.progressMetrics = progressMetrics;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWidgetPerformanceQuestionsAnsweredBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWidgetPerformanceQuestionsAnsweredBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag given to the inflater is always false. When attachToParent is true, the root
    // is added to parent here, so passing true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_widget_performance_questions_answered, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWidgetPerformanceQuestionsAnsweredBinding bind(@NonNull View rootView) {
    int id;
    // The checks run card_view, then header, then progress_metrics. If both card_view and
    // progress_metrics are missing, only card_view is reported, because the first break skips the
    // remaining lookups.
    missingId: {
      id = R.id.card_view;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The header's own children are checked by WidgetHeaderBinding.bind, which may fail before
      // progress_metrics is looked up.
      WidgetHeaderBinding binding_header = WidgetHeaderBinding.bind(header);

      id = R.id.progress_metrics;
      ProgressMetricsView progressMetrics = ViewBindings.findChildViewById(rootView, id);
      if (progressMetrics == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new FragmentWidgetPerformanceQuestionsAnsweredBinding((ConstraintLayout) rootView,
          cardView, binding_header, progressMetrics);
    }
    // id still holds the value set just before the failed lookup, so the message names that view's
    // full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
