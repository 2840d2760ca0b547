/*
 * Binds the fragment_widget_performance_category layout: a ConstraintLayout root, a CardView, a
 * nested header binding, a lock overlay with its icon and text, a RecyclerView, a MaterialButton
 * and a FrameLayout named widgetClick. inflate inflates the layout and passes its root to bind.
 * bind resolves the seven child IDs in a fixed order, card_view first and widget_click last, and
 * casts each found view to its field's type. It throws a NullPointerException naming the first ID
 * that has no view, so a returned instance has every field set.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.qualadex.android.R;

public final class FragmentWidgetPerformanceCategoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final WidgetHeaderBinding header;

  /**
   * The overlay, its icon and its text are separate fields. Each is looked up by its own ID under
   * the root rather than inside the overlay.
   */
  @NonNull
  public final ConstraintLayout lockOverlay;

  @NonNull
  public final ImageView lockOverlayIcon;

  @NonNull
  public final TextView lockOverlayText;

  @NonNull
  public final RecyclerView recyclerViewProgressCategory;

  @NonNull
  public final MaterialButton viewAllButton;

  @NonNull
  public final FrameLayout widgetClick;

  private FragmentWidgetPerformanceCategoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cardView, @NonNull WidgetHeaderBinding header,
      @NonNull ConstraintLayout lockOverlay, @NonNull ImageView lockOverlayIcon,
      @NonNull TextView lockOverlayText, @NonNull RecyclerView recyclerViewProgressCategory,
      @NonNull MaterialButton viewAllButton, @NonNull FrameLayout widgetClick) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.header = header;
    this.lockOverlay = lockOverlay;
    this.lockOverlayIcon = lockOverlayIcon;
    this.lockOverlayText = lockOverlayText;
    this.recyclerViewProgressCategory = recyclerViewProgressCategory;
    this.viewAllButton = viewAllButton;
    this.widgetClick = widgetClick;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWidgetPerformanceCategoryBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWidgetPerformanceCategoryBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching separately keeps root as the inflated view handed to bind, because inflating with
    // attach true would return parent. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_widget_performance_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWidgetPerformanceCategoryBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so a break leaves id naming the view that was not
    // found. Views later in the sequence are then never looked up.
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
      // The header binding is built as soon as its view is found, before lock_overlay and the
      // remaining IDs are checked.
      WidgetHeaderBinding headerBinding = WidgetHeaderBinding.bind(header);

      id = R.id.lock_overlay;
      ConstraintLayout lockOverlay = ViewBindings.findChildViewById(rootView, id);
      if (lockOverlay == null) {
        break missingId;
      }

      id = R.id.lock_overlay_icon;
      ImageView lockOverlayIcon = ViewBindings.findChildViewById(rootView, id);
      if (lockOverlayIcon == null) {
        break missingId;
      }

      id = R.id.lock_overlay_text;
      TextView lockOverlayText = ViewBindings.findChildViewById(rootView, id);
      if (lockOverlayText == null) {
        break missingId;
      }

      id = R.id.recycler_view_progress_category;
      RecyclerView recyclerViewProgressCategory = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewProgressCategory == null) {
        break missingId;
      }

      id = R.id.view_all_button;
      MaterialButton viewAllButton = ViewBindings.findChildViewById(rootView, id);
      if (viewAllButton == null) {
        break missingId;
      }

      id = R.id.widget_click;
      FrameLayout widgetClick = ViewBindings.findChildViewById(rootView, id);
      if (widgetClick == null) {
        break missingId;
      }

      return new FragmentWidgetPerformanceCategoryBinding((ConstraintLayout) rootView, cardView,
          headerBinding, lockOverlay, lockOverlayIcon, lockOverlayText, recyclerViewProgressCategory,
          viewAllButton, widgetClick);
    }
    // Example: with every view present except view_all_button, id is R.id.view_all_button here,
    // and widget_click has not been searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
