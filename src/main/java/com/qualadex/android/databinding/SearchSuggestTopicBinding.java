/*
 * Binds a suggested-topic row: a ConstraintLayout root, exposed as suggestTopicHolder, and a
 * TextView child holding the topic. inflate builds and optionally attaches the row, then bind
 * finds the single child by ID and reuses the root for the holder field.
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

public final class SearchSuggestTopicBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView suggestTopic;

  /**
   * Refers to the same ConstraintLayout as rootView, not to a separate child.
   */
  @NonNull
  public final ConstraintLayout suggestTopicHolder;

  private SearchSuggestTopicBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView suggestTopic, @NonNull ConstraintLayout suggestTopicHolder) {
    this.rootView = rootView;
    this.suggestTopic = suggestTopic;
    this.suggestTopicHolder = suggestTopicHolder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchSuggestTopicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchSuggestTopicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.search_suggest_topic, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchSuggestTopicBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its ID kept in id, so the error can name it.
    int id;
    missingId: {
      // This is the only lookup, so a failed bind always reports suggest_topic.
      id = R.id.suggest_topic;
      TextView suggestTopic = ViewBindings.findChildViewById(rootView, id);
      if (suggestTopic == null) {
        break missingId;
      }

      // Taken from the root by a cast rather than a lookup, since the lookup walks rootView's
      // descendants and would not return rootView itself.
      ConstraintLayout suggestTopicHolder = (ConstraintLayout) rootView;

      return new SearchSuggestTopicBinding((ConstraintLayout) rootView, suggestTopic,
          suggestTopicHolder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
