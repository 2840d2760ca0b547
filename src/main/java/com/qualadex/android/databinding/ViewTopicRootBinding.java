/*
 * Inflates or wraps the view_topic_root layout and holds typed references to its title, content,
 * divider, bookmark image, note holder and associations holder. Both inflate overloads end in
 * bind, which checks that each required child id is present and throws if any is missing, so a
 * returned binding never has a null field. getRoot and topicRoot give the same ConstraintLayout
 * root.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;
import com.qualadex.android.ui.AssetAssociationFlexboxLayout;
import com.qualadex.android.ui.ContentSmartView;

public final class ViewTopicRootBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AssetAssociationFlexboxLayout associationsHolder;

  @NonNull
  public final ContentSmartView content;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView imageBookmark;

  @NonNull
  public final FrameLayout imageNote;

  @NonNull
  public final ContentSmartView title;

  @NonNull
  public final ConstraintLayout topicRoot;

  private ViewTopicRootBinding(@NonNull ConstraintLayout rootView,
      @NonNull AssetAssociationFlexboxLayout associationsHolder, @NonNull ContentSmartView content,
      @NonNull View divider, @NonNull ImageView imageBookmark, @NonNull FrameLayout imageNote,
      @NonNull ContentSmartView title, @NonNull ConstraintLayout topicRoot) {
    this.rootView = rootView;
    this.associationsHolder = associationsHolder;
    this.content = content;
    this.divider = divider;
    this.imageBookmark = imageBookmark;
    this.imageNote = imageNote;
    this.title = title;
    this.topicRoot = topicRoot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTopicRootBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTopicRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still uses parent to build the root's layout params, and
    // bind always receives the layout's own root; attaching is done separately below.
    View root = inflater.inflate(R.layout.view_topic_root, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTopicRootBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the last id looked up, so breaking out of this block at the first missing
    // child leaves exactly that id for the error message.
    missingId: {
      id = R.id.associations_holder;
      // Children are checked in a fixed order, so if both associations_holder and title are
      // absent, only associations_holder is reported.
      AssetAssociationFlexboxLayout associationsHolder = ViewBindings.findChildViewById(rootView, id);
      if (associationsHolder == null) {
        break missingId;
      }

      id = R.id.content;
      ContentSmartView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.image_bookmark;
      ImageView imageBookmark = ViewBindings.findChildViewById(rootView, id);
      if (imageBookmark == null) {
        break missingId;
      }

      id = R.id.image_note;
      FrameLayout imageNote = ViewBindings.findChildViewById(rootView, id);
      if (imageNote == null) {
        break missingId;
      }

      id = R.id.title;
      ContentSmartView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reaching this cast means all six lookups succeeded; a root that isn't a ConstraintLayout
      // throws ClassCastException here.
      ConstraintLayout topicRoot = (ConstraintLayout) rootView;

      return new ViewTopicRootBinding((ConstraintLayout) rootView, associationsHolder, content,
          divider, imageBookmark, imageNote, title, topicRoot);
    }
    // getResourceName turns the failing numeric id into its resource name, so the message names
    // the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
