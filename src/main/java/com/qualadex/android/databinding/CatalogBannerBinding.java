/*
 * Binds the catalog_banner layout, whose ConstraintLayout root also serves as the catalogBanner
 * field, alongside two TextViews found by id. inflate creates the tree and passes it to bind. bind
 * checks the ids in order and throws a NullPointerException naming the first one not found.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;

public final class CatalogBannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView actionText;

  @NonNull
  public final ConstraintLayout catalogBanner;

  @NonNull
  public final TextView text;

  private CatalogBannerBinding(@NonNull ConstraintLayout rootView, @NonNull TextView actionText,
      @NonNull ConstraintLayout catalogBanner, @NonNull TextView text) {
    this.rootView = rootView;
    this.actionText = actionText;
    this.catalogBanner = catalogBanner;
    this.text = text;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CatalogBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CatalogBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and adds the view below, so parent only supplies layout parameters;
    // parent must be non-null when attachToParent is true, or addView throws.
    View root = inflater.inflate(R.layout.catalog_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CatalogBannerBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.action_text;
      TextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      // catalogBanner is the root itself, not a lookup, so no id is set for it and it can never be
      // the reported missing view. A root that is not a ConstraintLayout throws ClassCastException
      // here, after action_text was found.
      ConstraintLayout catalogBanner = (ConstraintLayout) rootView;

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new CatalogBannerBinding((ConstraintLayout) rootView, actionText, catalogBanner, text);
    }
    // Reached only through a break, so id is always the failed lookup's id, which is resolved to
    // its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
