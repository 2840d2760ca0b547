/*
 * Binds a layout rooted in a ConstraintLayout to sixteen views: two images, a MaterialButton, a
 * plain View used as a colour bar, six text views, three CardViews, a ProgressRing, a RecyclerView
 * and an included header wrapped in WidgetHeaderBinding. inflate builds the tree and bind resolves
 * each id in turn. The object is constructed only when every lookup succeeds; otherwise bind
 * throws a NullPointerException with the name of the first missing id. The fields are final
 * references into that tree, so any state set on these views lives in the views themselves, not in
 * this class.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.qualadex.android.ui.ProgressRing;

public final class FragmentWidgetActivityTrackerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView background;

  @NonNull
  public final MaterialButton button;

  /**
   * Typed as a plain View, so the lookup accepts any view class under color_bar. Callers must cast
   * to get methods specific to a widget.
   */
  @NonNull
  public final View colorBar;

  @NonNull
  public final TextView count;

  @NonNull
  public final TextView detailDescription;

  @NonNull
  public final TextView detailTitle;

  /**
   * The included header's binding, created in bind from the view found under header, not the
   * header view itself.
   */
  @NonNull
  public final WidgetHeaderBinding header;

  @NonNull
  public final CardView progressCard;

  @NonNull
  public final CardView progressHolder;

  @NonNull
  public final TextView progressNumber;

  /**
   * The lookup's generic result is assigned to this type, so any other view class under
   * progress_ring fails with ClassCastException instead of the missing-id error.
   */
  @NonNull
  public final ProgressRing progressRing;

  @NonNull
  public final CardView rateLimitCard;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageView statusIcon;

  @NonNull
  public final TextView streak;

  @NonNull
  public final TextView text;

  private FragmentWidgetActivityTrackerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView background, @NonNull MaterialButton button, @NonNull View colorBar,
      @NonNull TextView count, @NonNull TextView detailDescription, @NonNull TextView detailTitle,
      @NonNull WidgetHeaderBinding header, @NonNull CardView progressCard,
      @NonNull CardView progressHolder, @NonNull TextView progressNumber,
      @NonNull ProgressRing progressRing, @NonNull CardView rateLimitCard,
      @NonNull RecyclerView recyclerView, @NonNull ImageView statusIcon, @NonNull TextView streak,
      @NonNull TextView text) {
    this.rootView = rootView;
    this.background = background;
    this.button = button;
    this.colorBar = colorBar;
    this.count = count;
    this.detailDescription = detailDescription;
    this.detailTitle = detailTitle;
    this.header = header;
    this.progressCard = progressCard;
    this.progressHolder = progressHolder;
    this.progressNumber = progressNumber;
    this.progressRing = progressRing;
    this.rateLimitCard = rateLimitCard;
    this.recyclerView = recyclerView;
    this.statusIcon = statusIcon;
    this.streak = streak;
    this.text = text;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching.
   */
  @NonNull
  public static FragmentWidgetActivityTrackerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWidgetActivityTrackerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag stays false so the root is added only through the addView below, and only
    // when attachToParent is true. In that case parent must not be null.
    View root = inflater.inflate(R.layout.fragment_widget_activity_tracker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWidgetActivityTrackerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step sets id before its lookup, so a break leaves id on the first view not found. Views
    // listed after it are never looked up.
    missingId: {
      id = R.id.background;
      ImageView background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.button;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.color_bar;
      View colorBar = ViewBindings.findChildViewById(rootView, id);
      if (colorBar == null) {
        break missingId;
      }

      id = R.id.count;
      TextView count = ViewBindings.findChildViewById(rootView, id);
      if (count == null) {
        break missingId;
      }

      id = R.id.detail_description;
      TextView detailDescription = ViewBindings.findChildViewById(rootView, id);
      if (detailDescription == null) {
        break missingId;
      }

      id = R.id.detail_title;
      TextView detailTitle = ViewBindings.findChildViewById(rootView, id);
      if (detailTitle == null) {
        break missingId;
      }

      id = R.id.header;
      // Found as a plain View and then passed to WidgetHeaderBinding.bind. That call runs only
      // after the lookup succeeds, so a missing header is reported under the header id here.
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      WidgetHeaderBinding binding_header = WidgetHeaderBinding.bind(header);

      id = R.id.progress_card;
      CardView progressCard = ViewBindings.findChildViewById(rootView, id);
      if (progressCard == null) {
        break missingId;
      }

      id = R.id.progress_holder;
      CardView progressHolder = ViewBindings.findChildViewById(rootView, id);
      if (progressHolder == null) {
        break missingId;
      }

      id = R.id.progress_number;
      TextView progressNumber = ViewBindings.findChildViewById(rootView, id);
      if (progressNumber == null) {
        break missingId;
      }

      id = R.id.progress_ring;
      ProgressRing progressRing = ViewBindings.findChildViewById(rootView, id);
      if (progressRing == null) {
        break missingId;
      }

      // rate_limit_card and progress_card are separate ids even though both are CardViews, so each
      // needs its own view in the layout.
      id = R.id.rate_limit_card;
      CardView rateLimitCard = ViewBindings.findChildViewById(rootView, id);
      if (rateLimitCard == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.status_icon;
      ImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      id = R.id.streak;
      TextView streak = ViewBindings.findChildViewById(rootView, id);
      if (streak == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after all sixteen lookups. A root of another type
      // therefore throws ClassCastException only when every view was present.
      return new FragmentWidgetActivityTrackerBinding((ConstraintLayout) rootView, background,
          button, colorBar, count, detailDescription, detailTitle, binding_header, progressCard,
          progressHolder, progressNumber, progressRing, rateLimitCard, recyclerView, statusIcon,
          streak, text);
    }
    // Reached only by a break, with id still holding the id of the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
