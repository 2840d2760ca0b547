/*
 * Binds the rate-limit banner: a ConstraintLayout root holding a guideline, a nested actions
 * layout, a button, counter, date and title text, an icon and a progress bar. inflate builds the
 * view tree from the layout resource, optionally adds it to a parent, and hands the root to bind,
 * which looks up all eight children by ID. Any absent child stops binding with a
 * NullPointerException naming its resource, so a returned binding has every field set.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;

/**
 * Fields are final and set once in the private constructor, so the references stay fixed for the
 * life of the binding even when the views' contents change.
 */
public final class RateLimitBannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ConstraintLayout rateLimitActions;

  @NonNull
  public final Button rateLimitButton;

  @NonNull
  public final TextView rateLimitCounter;

  @NonNull
  public final TextView rateLimitDate;

  @NonNull
  public final ImageView rateLimitIcon;

  @NonNull
  public final ProgressBar rateLimitProgress;

  @NonNull
  public final TextView rateLimitTitle;

  private RateLimitBannerBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline guideline,
      @NonNull ConstraintLayout rateLimitActions, @NonNull Button rateLimitButton,
      @NonNull TextView rateLimitCounter, @NonNull TextView rateLimitDate,
      @NonNull ImageView rateLimitIcon, @NonNull ProgressBar rateLimitProgress,
      @NonNull TextView rateLimitTitle) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.rateLimitActions = rateLimitActions;
    this.rateLimitButton = rateLimitButton;
    this.rateLimitCounter = rateLimitCounter;
    this.rateLimitDate = rateLimitDate;
    this.rateLimitIcon = rateLimitIcon;
    this.rateLimitProgress = rateLimitProgress;
    this.rateLimitTitle = rateLimitTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RateLimitBannerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is left detached for the
    // caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RateLimitBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false still lets the inflater build layout params for the
    // root from the parent's type, while adding to the hierarchy waits for the check below.
    View root = inflater.inflate(R.layout.rate_limit_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RateLimitBannerBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its ID kept in id, so the error can name it.
    int id;
    missingId: {
      // The eight lookups run in declaration order from guideline to title; if the icon and title
      // are both absent, binding stops at the icon, so the message names rate_limit_icon and the
      // title is never searched.
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.rate_limit_actions;
      // The declared type casts the found view, so a view with this ID that is not a
      // ConstraintLayout fails with ClassCastException rather than the missing-view error.
      ConstraintLayout rateLimitActions = ViewBindings.findChildViewById(rootView, id);
      if (rateLimitActions == null) {
        break missingId;
      }

      id = R.id.rate_limit_button;
      Button rateLimitButton = ViewBindings.findChildViewById(rootView, id);
      if (rateLimitButton == null) {
        break missingId;
      }

      id = R.id.rate_limit_counter;
      TextView rateLimitCounter = ViewBindings.findChildViewById(rootView, id);
      if (rateLimitCounter == null) {
        break missingId;
      }

      id = R.id.rate_limit_date;
      TextView rateLimitDate = ViewBindings.findChildViewById(rootView, id);
      if (rateLimitDate == null) {
        break missingId;
      }

      id = R.id.rate_limit_icon;
      ImageView rateLimitIcon = ViewBindings.findChildViewById(rootView, id);
      if (rateLimitIcon == null) {
        break missingId;
      }

      id = R.id.rate_limit_progress;
      ProgressBar rateLimitProgress = ViewBindings.findChildViewById(rootView, id);
      if (rateLimitProgress == null) {
        break missingId;
      }

      id = R.id.rate_limit_title;
      TextView rateLimitTitle = ViewBindings.findChildViewById(rootView, id);
      if (rateLimitTitle == null) {
        break missingId;
      }

      // The root cast requires the layout's top element to be a ConstraintLayout; any other root
      // type throws ClassCastException.
      return new RateLimitBannerBinding((ConstraintLayout) rootView, guideline, rateLimitActions,
          rateLimitButton, rateLimitCounter, rateLimitDate, rateLimitIcon, rateLimitProgress,
          rateLimitTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
