/*
 * Wraps the view_topic_content layout: a ConstraintLayout root with an association flexbox, a
 * content view, a links container and a spacer, all as final fields. inflate creates the root and
 * delegates to bind. bind checks four child ids in order, then reuses the root as topicContent. A
 * missing id ends in an exception naming it, so no partial binding is returned.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;
import com.qualadex.android.ui.AssetAssociationFlexboxLayout;
import com.qualadex.android.ui.ContentSmartView;

public final class ViewTopicContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * associationsHolder and content use the app's own view classes, so the layout must declare
   * these ids with those classes or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final AssetAssociationFlexboxLayout associationsHolder;

  @NonNull
  public final ContentSmartView content;

  /**
   * linksContainer is only exposed here; nothing in this class adds children to it.
   */
  @NonNull
  public final LinearLayout linksContainer;

  @NonNull
  public final Space space;

  @NonNull
  public final ConstraintLayout topicContent;

  private ViewTopicContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull AssetAssociationFlexboxLayout associationsHolder, @NonNull ContentSmartView content,
      @NonNull LinearLayout linksContainer, @NonNull Space space,
      @NonNull ConstraintLayout topicContent) {
    this.rootView = rootView;
    this.associationsHolder = associationsHolder;
    this.content = content;
    this.linksContainer = linksContainer;
    this.space = space;
    this.topicContent = topicContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTopicContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTopicContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so parent only provides layout parameters; attaching happens below, and
    // needs a non-null parent when requested.
    View root = inflater.inflate(R.layout.view_topic_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTopicContentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.associations_holder;
      AssetAssociationFlexboxLayout associationsHolder = ViewBindings.findChildViewById(rootView, id);
      if (associationsHolder == null) {
        break missingId;
      }

      id = R.id.content;
      ContentSmartView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.links_container;
      LinearLayout linksContainer = ViewBindings.findChildViewById(rootView, id);
      if (linksContainer == null) {
        break missingId;
      }

      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      // Taken after all four lookups and by cast, so it never changes which id an error names.
      ConstraintLayout topicContent = (ConstraintLayout) rootView;

      return new ViewTopicContentBinding((ConstraintLayout) rootView, associationsHolder, content,
          linksContainer, space, topicContent);
    }
    // Example: if links_container is missing, associations_holder and content were found, id holds
    // R.id.links_container, and space is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
