/*
 * Gives typed access to the three child views of the social_proof_details_detail layout, whose
 * root is a LinearLayout. An instance comes either from inflate, which creates the layout and
 * hands its root to bind, or from calling bind on a root that already exists. bind looks up each
 * child by id and throws when one is absent.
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

/**
 * Binding for one figure of the social proof details: a value, its label, and a divider above
 * it that starts hidden.
 */
public final class SocialProofDetailsDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView label;

  @NonNull
  public final View upperDivider;

  @NonNull
  public final TextView value;

  private SocialProofDetailsDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView label,
      @NonNull View upperDivider, @NonNull TextView value) {
    this.rootView = rootView;
    this.label = label;
    this.upperDivider = upperDivider;
    this.value = value;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SocialProofDetailsDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SocialProofDetailsDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToParent false so the returned view is the layout's own
    // root, which bind expects; when asked, it is added to parent afterwards.
    View root = inflater.inflate(R.layout.social_proof_details_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SocialProofDetailsDetailBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last id looked up, so after a break the exception names the first
    // missing view, checked in the order label, upper_divider, value.
    missingId: {
      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.upper_divider;
      View upperDivider = ViewBindings.findChildViewById(rootView, id);
      if (upperDivider == null) {
        break missingId;
      }

      id = R.id.value;
      TextView value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new SocialProofDetailsDetailBinding((LinearLayout) rootView, label, upperDivider,
          value);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
