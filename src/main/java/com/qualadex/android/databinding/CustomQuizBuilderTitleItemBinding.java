/*
 * Binds a small layout whose FrameLayout root holds one TextView, title. inflate creates it and
 * passes the root to bind, which requires that child and throws naming its ID if it is absent.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;

public final class CustomQuizBuilderTitleItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView title;

  /**
   * Private; only bind constructs it, after confirming title is non-null.
   */
  private CustomQuizBuilderTitleItemBinding(@NonNull FrameLayout rootView,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomQuizBuilderTitleItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root's layout_ attributes get no params and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomQuizBuilderTitleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is off so inflate returns the new root; the parent only supplies layout params.
    View root = inflater.inflate(R.layout.custom_quiz_builder_title_item, parent, false);
    // A true flag with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomQuizBuilderTitleItemBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, a break here always means R.id.title was not found.
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The FrameLayout cast runs only once title has been found.
      return new CustomQuizBuilderTitleItemBinding((FrameLayout) rootView, title);
    }
    // Resolves R.id.title to its resource name, ending in id/title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
