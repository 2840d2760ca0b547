/*
 * Gives typed access to the views of the trial_banner layout. bind finds the details and
 * member_cta children by id and uses the LinearLayout root itself as trialBanner. inflate creates
 * the tree and feeds its root to bind.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;

public final class TrialBannerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView details;

  @NonNull
  public final TextView memberCta;

  /**
   * Always the same object as rootView and getRoot.
   */
  @NonNull
  public final LinearLayout trialBanner;

  private TrialBannerBinding(@NonNull LinearLayout rootView, @NonNull TextView details,
      @NonNull TextView memberCta, @NonNull LinearLayout trialBanner) {
    this.rootView = rootView;
    this.details = details;
    this.memberCta = memberCta;
    this.trialBanner = trialBanner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Needs a LinearLayout root. If details is missing, the error names details even when member_cta
   * is missing too, because details is checked first.
   */
  @NonNull
  public static TrialBannerBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id still in "id".
    int id;
    missingId: {
      id = R.id.details;
      TextView details = ViewBindings.findChildViewById(rootView, id);
      if (details == null) {
        break missingId;
      }

      id = R.id.member_cta;
      TextView memberCta = ViewBindings.findChildViewById(rootView, id);
      if (memberCta == null) {
        break missingId;
      }

      LinearLayout trialBanner = (LinearLayout) rootView;

      return new TrialBannerBinding((LinearLayout) rootView, details, memberCta, trialBanner);
    }
    // Reached only by a break, with id left at the missing child's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static TrialBannerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from one and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrialBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is not attached during inflation. addView does that when attachToParent is true,
    // which then needs a non-null parent.
    View root = inflater.inflate(R.layout.trial_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
