/*
 * Binds the category_list_header layout: a ConstraintLayout root with a filters label, its
 * MaterialCardView and an info icon, plus five included tag layouts. Each tag is found as a plain
 * View by id and immediately wrapped by CategoryTagBinding.bind, so the header exposes nested
 * bindings instead of raw views. inflate builds the tree and hands it to bind. bind checks ids in
 * a fixed order and stops at the first one missing.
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

public final class CategoryListHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView filters;

  @NonNull
  public final MaterialCardView filtersCard;

  @NonNull
  public final ImageView filtersInfo;

  /**
   * The tag fields are nested bindings; each tag's text is reached through its tagText field.
   */
  @NonNull
  public final CategoryTagBinding tagGreen;

  @NonNull
  public final CategoryTagBinding tagRed;

  @NonNull
  public final CategoryTagBinding tagStar;

  @NonNull
  public final CategoryTagBinding tagUnanswered;

  @NonNull
  public final CategoryTagBinding tagYellow;

  private CategoryListHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull TextView filters,
      @NonNull MaterialCardView filtersCard, @NonNull ImageView filtersInfo,
      @NonNull CategoryTagBinding tagGreen, @NonNull CategoryTagBinding tagRed,
      @NonNull CategoryTagBinding tagStar, @NonNull CategoryTagBinding tagUnanswered,
      @NonNull CategoryTagBinding tagYellow) {
    this.rootView = rootView;
    this.filters = filters;
    this.filtersCard = filtersCard;
    this.filtersInfo = filtersInfo;
    this.tagGreen = tagGreen;
    this.tagRed = tagRed;
    this.tagStar = tagStar;
    this.tagUnanswered = tagUnanswered;
    this.tagYellow = tagYellow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CategoryListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CategoryListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and adds the view below, so parent only supplies layout parameters;
    // parent must be non-null when attachToParent is true, or addView throws.
    View root = inflater.inflate(R.layout.category_list_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CategoryListHeaderBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.filters;
      TextView filters = ViewBindings.findChildViewById(rootView, id);
      if (filters == null) {
        break missingId;
      }

      id = R.id.filters_card;
      MaterialCardView filtersCard = ViewBindings.findChildViewById(rootView, id);
      if (filtersCard == null) {
        break missingId;
      }

      id = R.id.filters_info;
      ImageView filtersInfo = ViewBindings.findChildViewById(rootView, id);
      if (filtersInfo == null) {
        break missingId;
      }

      id = R.id.tag_green;
      // Looked up as a plain View because CategoryTagBinding.bind does its own cast of the tag
      // root to FrameLayout.
      View tagGreen = ViewBindings.findChildViewById(rootView, id);
      if (tagGreen == null) {
        break missingId;
      }
      // The nested bind runs before the next lookup. A tag missing its tag_text therefore fails
      // here with CategoryTagBinding's own message naming tag_text, before tag_red and later tags
      // are checked.
      CategoryTagBinding binding_tagGreen = CategoryTagBinding.bind(tagGreen);

      id = R.id.tag_red;
      View tagRed = ViewBindings.findChildViewById(rootView, id);
      if (tagRed == null) {
        break missingId;
      }
      CategoryTagBinding binding_tagRed = CategoryTagBinding.bind(tagRed);

      id = R.id.tag_star;
      View tagStar = ViewBindings.findChildViewById(rootView, id);
      if (tagStar == null) {
        break missingId;
      }
      CategoryTagBinding binding_tagStar = CategoryTagBinding.bind(tagStar);

      id = R.id.tag_unanswered;
      View tagUnanswered = ViewBindings.findChildViewById(rootView, id);
      if (tagUnanswered == null) {
        break missingId;
      }
      CategoryTagBinding binding_tagUnanswered = CategoryTagBinding.bind(tagUnanswered);

      // tag_yellow is last in the order, so it is reported missing only after all earlier views
      // and their nested bindings have succeeded.
      id = R.id.tag_yellow;
      View tagYellow = ViewBindings.findChildViewById(rootView, id);
      if (tagYellow == null) {
        break missingId;
      }
      CategoryTagBinding binding_tagYellow = CategoryTagBinding.bind(tagYellow);

      // The header root is cast only here, after all eight lookups; a root of another type throws
      // ClassCastException.
      return new CategoryListHeaderBinding((ConstraintLayout) rootView, filters, filtersCard,
          filtersInfo, binding_tagGreen, binding_tagRed, binding_tagStar, binding_tagUnanswered,
          binding_tagYellow);
    }
    // Resolves the id of the failed header-level lookup to its resource name; failures inside a
    // tag report from CategoryTagBinding instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
