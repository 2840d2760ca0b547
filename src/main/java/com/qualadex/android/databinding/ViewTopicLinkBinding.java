/*
 * Binds the view_topic_link layout, whose root is a FrameLayout rather than the ConstraintLayout
 * used by the other bindings, to a graphic, a title view and a card. The root is also exposed as
 * topicLink. inflate creates the root and calls bind, which resolves three ids in order and throws
 * on the first missing one.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;
import com.qualadex.android.ui.ContentSmartView;

public final class ViewTopicLinkBinding implements ViewBinding {
  /**
   * Typed as FrameLayout, so getRoot() returns a FrameLayout and bind requires the layout root to
   * be one.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView graphic;

  @NonNull
  public final ContentSmartView linkTitle;

  @NonNull
  public final FrameLayout topicLink;

  @NonNull
  public final CardView topicLinkCard;

  private ViewTopicLinkBinding(@NonNull FrameLayout rootView, @NonNull ImageView graphic,
      @NonNull ContentSmartView linkTitle, @NonNull FrameLayout topicLink,
      @NonNull CardView topicLinkCard) {
    this.rootView = rootView;
    this.graphic = graphic;
    this.linkTitle = linkTitle;
    this.topicLink = topicLink;
    this.topicLinkCard = topicLinkCard;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTopicLinkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTopicLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so parent only supplies layout parameters; the add below runs only when
    // asked and needs a non-null parent.
    View root = inflater.inflate(R.layout.view_topic_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTopicLinkBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.graphic;
      ImageView graphic = ViewBindings.findChildViewById(rootView, id);
      if (graphic == null) {
        break missingId;
      }

      id = R.id.link_title;
      ContentSmartView linkTitle = ViewBindings.findChildViewById(rootView, id);
      if (linkTitle == null) {
        break missingId;
      }

      // This cast sits between lookups but cannot break out; id keeps R.id.link_title until the
      // card lookup reassigns it.
      FrameLayout topicLink = (FrameLayout) rootView;

      id = R.id.topic_link_card;
      // graphic and linkTitle are also searched under the root as a whole, so bind finds them
      // whether or not they sit inside this card.
      CardView topicLinkCard = ViewBindings.findChildViewById(rootView, id);
      if (topicLinkCard == null) {
        break missingId;
      }

      return new ViewTopicLinkBinding((FrameLayout) rootView, graphic, linkTitle, topicLink,
          topicLinkCard);
    }
    // Example: if topic_link_card is missing, graphic and link_title were found and the message
    // names topic_link_card.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
