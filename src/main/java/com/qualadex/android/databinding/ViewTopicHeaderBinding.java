/*
 * Binds the view_topic_header layout, a divider, a graphic and a title view under a
 * ConstraintLayout root, to final fields. The root also appears as topicHeader. Construction goes
 * through inflate or bind. bind checks divider, graphic and title in that order and throws naming
 * the first missing one.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;
import com.qualadex.android.ui.ContentSmartView;

public final class ViewTopicHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView graphic;

  /**
   * title is a ContentSmartView here, while the subscription option binding types the same id name
   * as a TextView; each bind searches only under its own root, so the two types do not clash.
   */
  @NonNull
  public final ContentSmartView title;

  @NonNull
  public final ConstraintLayout topicHeader;

  private ViewTopicHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull ImageView graphic, @NonNull ContentSmartView title,
      @NonNull ConstraintLayout topicHeader) {
    this.rootView = rootView;
    this.divider = divider;
    this.graphic = graphic;
    this.title = title;
    this.topicHeader = topicHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTopicHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTopicHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added to parent only after a detached inflate, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.view_topic_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTopicHeaderBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.graphic;
      ImageView graphic = ViewBindings.findChildViewById(rootView, id);
      if (graphic == null) {
        break missingId;
      }

      id = R.id.title;
      ContentSmartView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root doubles as topicHeader; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      ConstraintLayout topicHeader = (ConstraintLayout) rootView;

      return new ViewTopicHeaderBinding((ConstraintLayout) rootView, divider, graphic, title,
          topicHeader);
    }
    // Example: a missing graphic leaves id at R.id.graphic, so the message names graphic and title
    // is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
