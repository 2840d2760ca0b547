/*
 * Holds typed references to the required views of the fragment_asset_description layout, so
 * callers reach them without repeated lookups. Either inflate method builds the view tree and
 * hands its root to bind. bind finds each child by ID, wraps the rating view in its own
 * ViewRatingBinding, and passes everything to the private constructor. A missing child stops bind
 * with a NullPointerException naming that resource, so every field of a returned instance is
 * filled.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;

public final class FragmentAssetDescriptionBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Points at the same NestedScrollView object as rootView, because bind takes it from the root by
   * a cast rather than by a child lookup.
   */
  @NonNull
  public final NestedScrollView assetDescription;

  @NonNull
  public final ConstraintLayout assetViewHolder;

  @NonNull
  public final TextView assetViews;

  @NonNull
  public final View assetViewsLineDown;

  @NonNull
  public final View assetViewsLineUp;

  @NonNull
  public final Button buttonOpen;

  @NonNull
  public final Button buttonRestart;

  @NonNull
  public final CardView contentSourceCard;

  @NonNull
  public final ConstraintLayout contentSourceHolder;

  @NonNull
  public final ImageView contentSourceImage;

  @NonNull
  public final TextView contentSourceName;

  @NonNull
  public final TextView difficulty;

  @NonNull
  public final TextView displayDescription;

  @NonNull
  public final TextView displayTitle;

  @NonNull
  public final TextView dotSpacer;

  @NonNull
  public final ImageView fullscreen;

  @NonNull
  public final ImageView heroPreviewAttachment;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView metaData;

  @NonNull
  public final ConstraintLayout metaDataHolder;

  @NonNull
  public final ImageView previewAttachment;

  @NonNull
  public final ConstraintLayout previewAttachmentHolder;

  /**
   * A nested binding for the view with ID rating, not the view itself, so that view's inner parts
   * are reached through this object.
   */
  @NonNull
  public final ViewRatingBinding rating;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Private, so instances come only from bind, which has already null-checked every argument; the
   * constructor only stores them.
   */
  private FragmentAssetDescriptionBinding(@NonNull NestedScrollView rootView,
      @NonNull NestedScrollView assetDescription, @NonNull ConstraintLayout assetViewHolder,
      @NonNull TextView assetViews, @NonNull View assetViewsLineDown,
      @NonNull View assetViewsLineUp, @NonNull Button buttonOpen, @NonNull Button buttonRestart,
      @NonNull CardView contentSourceCard, @NonNull ConstraintLayout contentSourceHolder,
      @NonNull ImageView contentSourceImage, @NonNull TextView contentSourceName,
      @NonNull TextView difficulty, @NonNull TextView displayDescription,
      @NonNull TextView displayTitle, @NonNull TextView dotSpacer, @NonNull ImageView fullscreen,
      @NonNull ImageView heroPreviewAttachment, @NonNull ImageView icon,
      @NonNull TextView metaData, @NonNull ConstraintLayout metaDataHolder,
      @NonNull ImageView previewAttachment, @NonNull ConstraintLayout previewAttachmentHolder,
      @NonNull ViewRatingBinding rating, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.assetDescription = assetDescription;
    this.assetViewHolder = assetViewHolder;
    this.assetViews = assetViews;
    this.assetViewsLineDown = assetViewsLineDown;
    this.assetViewsLineUp = assetViewsLineUp;
    this.buttonOpen = buttonOpen;
    this.buttonRestart = buttonRestart;
    this.contentSourceCard = contentSourceCard;
    this.contentSourceHolder = contentSourceHolder;
    this.contentSourceImage = contentSourceImage;
    this.contentSourceName = contentSourceName;
    this.difficulty = difficulty;
    this.displayDescription = displayDescription;
    this.displayTitle = displayTitle;
    this.dotSpacer = dotSpacer;
    this.fullscreen = fullscreen;
    this.heroPreviewAttachment = heroPreviewAttachment;
    this.icon = icon;
    this.metaData = metaData;
    this.metaDataHolder = metaDataHolder;
    this.previewAttachment = previewAttachment;
    this.previewAttachmentHolder = previewAttachmentHolder;
    this.rating = rating;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Shorthand for the three-argument form with no parent and no attaching, so layout attributes on
   * the root are not resolved against any container.
   */
  @NonNull
  public static FragmentAssetDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because it receives addView; when false,
   * parent only supplies layout params for the root.
   */
  @NonNull
  public static FragmentAssetDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes LayoutInflater return the layout's own root rather than parent, which is
    // the view bind needs; attaching, if asked, is done separately below.
    View root = inflater.inflate(R.layout.fragment_asset_description, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing child throws only after the root has already been
    // added to parent.
    return bind(root);
  }

  /**
   * Accepts any inflated tree whose root is a NestedScrollView holding all required IDs; each
   * lookup either yields its view or ends the search with an exception.
   */
  @NonNull
  public static FragmentAssetDescriptionBinding bind(@NonNull View rootView) {
    // Set before each search so that, after a break, it still names the view that was not found.
    int id;
    // Any break out of this labelled block skips the return and falls through to the throw, so the
    // first missing ID in lookup order is the one reported and later IDs are never checked.
    missingId: {
      // This cast runs before any lookup, so a root of another type fails with ClassCastException
      // rather than with the missing-view exception.
      final NestedScrollView assetDescription = (NestedScrollView) rootView;

      // Every step follows one pattern: set id, search below rootView, break on null. Assigning to
      // a typed local casts the result, so a view with this ID but the wrong class throws
      // ClassCastException instead.
      id = R.id.asset_view_holder;
      ConstraintLayout assetViewHolder = ViewBindings.findChildViewById(rootView, id);
      if (assetViewHolder == null) {
        break missingId;
      }

      id = R.id.asset_views;
      TextView assetViews = ViewBindings.findChildViewById(rootView, id);
      if (assetViews == null) {
        break missingId;
      }

      id = R.id.asset_views_line_down;
      View assetViewsLineDown = ViewBindings.findChildViewById(rootView, id);
      if (assetViewsLineDown == null) {
        break missingId;
      }

      id = R.id.asset_views_line_up;
      View assetViewsLineUp = ViewBindings.findChildViewById(rootView, id);
      if (assetViewsLineUp == null) {
        break missingId;
      }

      id = R.id.button_open;
      Button buttonOpen = ViewBindings.findChildViewById(rootView, id);
      if (buttonOpen == null) {
        break missingId;
      }

      id = R.id.button_restart;
      Button buttonRestart = ViewBindings.findChildViewById(rootView, id);
      if (buttonRestart == null) {
        break missingId;
      }

      id = R.id.content_source_card;
      CardView contentSourceCard = ViewBindings.findChildViewById(rootView, id);
      if (contentSourceCard == null) {
        break missingId;
      }

      id = R.id.content_source_holder;
      ConstraintLayout contentSourceHolder = ViewBindings.findChildViewById(rootView, id);
      if (contentSourceHolder == null) {
        break missingId;
      }

      id = R.id.content_source_image;
      ImageView contentSourceImage = ViewBindings.findChildViewById(rootView, id);
      if (contentSourceImage == null) {
        break missingId;
      }

      id = R.id.content_source_name;
      TextView contentSourceName = ViewBindings.findChildViewById(rootView, id);
      if (contentSourceName == null) {
        break missingId;
      }

      id = R.id.difficulty;
      TextView difficulty = ViewBindings.findChildViewById(rootView, id);
      if (difficulty == null) {
        break missingId;
      }

      id = R.id.display_description;
      TextView displayDescription = ViewBindings.findChildViewById(rootView, id);
      if (displayDescription == null) {
        break missingId;
      }

      id = R.id.display_title;
      TextView displayTitle = ViewBindings.findChildViewById(rootView, id);
      if (displayTitle == null) {
        break missingId;
      }

      id = R.id.dot_spacer;
      TextView dotSpacer = ViewBindings.findChildViewById(rootView, id);
      if (dotSpacer == null) {
        break missingId;
      }

      id = R.id.fullscreen;
      ImageView fullscreen = ViewBindings.findChildViewById(rootView, id);
      if (fullscreen == null) {
        break missingId;
      }

      id = R.id.hero_preview_attachment;
      ImageView heroPreviewAttachment = ViewBindings.findChildViewById(rootView, id);
      if (heroPreviewAttachment == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.meta_data;
      TextView metaData = ViewBindings.findChildViewById(rootView, id);
      if (metaData == null) {
        break missingId;
      }

      id = R.id.meta_data_holder;
      ConstraintLayout metaDataHolder = ViewBindings.findChildViewById(rootView, id);
      if (metaDataHolder == null) {
        break missingId;
      }

      id = R.id.preview_attachment;
      ImageView previewAttachment = ViewBindings.findChildViewById(rootView, id);
      if (previewAttachment == null) {
        break missingId;
      }

      id = R.id.preview_attachment_holder;
      ConstraintLayout previewAttachmentHolder = ViewBindings.findChildViewById(rootView, id);
      if (previewAttachmentHolder == null) {
        break missingId;
      }

      id = R.id.rating;
      // Kept as a plain View that is never stored; it only feeds ViewRatingBinding.bind, and the
      // null check comes first so that call never receives null.
      View rating = ViewBindings.findChildViewById(rootView, id);
      if (rating == null) {
        break missingId;
      }
      // Runs before the recycler_view lookup, so if this nested bind throws, recycler_view is
      // never checked.
      ViewRatingBinding binding_rating = ViewRatingBinding.bind(rating);

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; rootView is cast again here and also passed as
      // assetDescription, so both fields hold one object.
      return new FragmentAssetDescriptionBinding((NestedScrollView) rootView, assetDescription,
          assetViewHolder, assetViews, assetViewsLineDown, assetViewsLineUp, buttonOpen,
          buttonRestart, contentSourceCard, contentSourceHolder, contentSourceImage,
          contentSourceName, difficulty, displayDescription, displayTitle, dotSpacer, fullscreen,
          heroPreviewAttachment, icon, metaData, metaDataHolder, previewAttachment,
          previewAttachmentHolder, binding_rating, recyclerView);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name, so the message
    // names the layout entry instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
