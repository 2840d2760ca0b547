/*
 * Gives typed access to the fragment_catalog_page layout. It covers a scroll area, hero image and
 * icon, two ViewPager2 pagers and two TabLayouts, rating views, an action button, a layout barrier
 * and text fields. Both inflate variants inflate without attaching to the parent through the
 * inflater and route the result through bind. bind resolves fourteen children by id, in the same
 * order as the fields, and takes the root by a cast. An instance is created only when every lookup
 * succeeds; the first absent id instead ends in an exception naming it.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.qualadex.android.R;

public final class FragmentCatalogPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Barrier is a ConstraintLayout helper, yet bind still requires it, so removing it from the
   * layout makes bind throw.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final MaterialButton buttonAction;

  /**
   * Same object as rootView; bind casts the root rather than searching for it.
   */
  @NonNull
  public final ConstraintLayout catalogPage;

  @NonNull
  public final NestedScrollView content;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView heroImage;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ViewPager2 marquee;

  @NonNull
  public final TabLayout marqueePageIndicator;

  @NonNull
  public final TextView ratingText;

  @NonNull
  public final RatingBar ratingValue;

  @NonNull
  public final ViewPager2 review;

  @NonNull
  public final TabLayout reviewPageIndicator;

  @NonNull
  public final LinearLayout socialProofHolder;

  @NonNull
  public final TextView title;

  /**
   * Private, so instances come only from bind after all fourteen lookups returned non-null views.
   */
  private FragmentCatalogPageBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrier,
      @NonNull MaterialButton buttonAction, @NonNull ConstraintLayout catalogPage,
      @NonNull NestedScrollView content, @NonNull TextView description,
      @NonNull ImageView heroImage, @NonNull ImageView icon, @NonNull ViewPager2 marquee,
      @NonNull TabLayout marqueePageIndicator, @NonNull TextView ratingText,
      @NonNull RatingBar ratingValue, @NonNull ViewPager2 review,
      @NonNull TabLayout reviewPageIndicator, @NonNull LinearLayout socialProofHolder,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.buttonAction = buttonAction;
    this.catalogPage = catalogPage;
    this.content = content;
    this.description = description;
    this.heroImage = heroImage;
    this.icon = icon;
    this.marquee = marquee;
    this.marqueePageIndicator = marqueePageIndicator;
    this.ratingText = ratingText;
    this.ratingValue = ratingValue;
    this.review = review;
    this.reviewPageIndicator = reviewPageIndicator;
    this.socialProofHolder = socialProofHolder;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCatalogPageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root keeps default layout params until the caller places it in a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCatalogPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout's root rather than parent, because attachToRoot is false; a non-null
    // parent still provides layout params.
    View root = inflater.inflate(R.layout.fragment_catalog_page, parent, false);
    // Requires a non-null parent whenever attachToParent is true, since addView is called on it
    // unchecked.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCatalogPageBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so leaving this block by break tells the code after it
    // which view failed.
    missingId: {
      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.button_action;
      MaterialButton buttonAction = ViewBindings.findChildViewById(rootView, id);
      if (buttonAction == null) {
        break missingId;
      }

      // The cast sits between lookups. With a non-ConstraintLayout root, a missing barrier or
      // button_action is still reported as NullPointerException, while any later fault surfaces
      // here as ClassCastException.
      ConstraintLayout catalogPage = (ConstraintLayout) rootView;

      id = R.id.content;
      NestedScrollView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.hero_image;
      ImageView heroImage = ViewBindings.findChildViewById(rootView, id);
      if (heroImage == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.marquee;
      // The assignment casts to ViewPager2, so a view with this id of another type fails with
      // ClassCastException.
      ViewPager2 marquee = ViewBindings.findChildViewById(rootView, id);
      if (marquee == null) {
        break missingId;
      }

      id = R.id.marquee_page_indicator;
      TabLayout marqueePageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (marqueePageIndicator == null) {
        break missingId;
      }

      id = R.id.rating_text;
      TextView ratingText = ViewBindings.findChildViewById(rootView, id);
      if (ratingText == null) {
        break missingId;
      }

      id = R.id.rating_value;
      RatingBar ratingValue = ViewBindings.findChildViewById(rootView, id);
      if (ratingValue == null) {
        break missingId;
      }

      id = R.id.review;
      ViewPager2 review = ViewBindings.findChildViewById(rootView, id);
      if (review == null) {
        break missingId;
      }

      id = R.id.review_page_indicator;
      TabLayout reviewPageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (reviewPageIndicator == null) {
        break missingId;
      }

      id = R.id.social_proof_holder;
      LinearLayout socialProofHolder = ViewBindings.findChildViewById(rootView, id);
      if (socialProofHolder == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The second cast returns the same object as catalogPage, so getRoot() and catalogPage are
      // one view.
      return new FragmentCatalogPageBinding((ConstraintLayout) rootView, barrier, buttonAction,
          catalogPage, content, description, heroImage, icon, marquee, marqueePageIndicator,
          ratingText, ratingValue, review, reviewPageIndicator, socialProofHolder, title);
    }
    // Worked case: with every view up to rating_value found but review absent, id is R.id.review
    // here and the message names it as package:id/review.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first absent view is named; lookups after it never run.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
