/*
 * Binds one review slide: author, date, title and body text plus a bar view, all inside a
 * FrameLayout root. Inflation and binding run in sequence, and bind is the one place that checks
 * all five children exist and builds the instance.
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

public final class ReviewSlideItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView author;

  /**
   * bar is kept as a plain View, so only View methods such as visibility or background are
   * available on it without a cast.
   */
  @NonNull
  public final View bar;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView title;

  private ReviewSlideItemBinding(@NonNull FrameLayout rootView, @NonNull TextView author,
      @NonNull View bar, @NonNull TextView date, @NonNull TextView text, @NonNull TextView title) {
    this.rootView = rootView;
    this.author = author;
    this.bar = bar;
    this.date = date;
    this.text = text;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReviewSlideItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is inflated detached and with no layout params derived from a
    // parent, for callers that add the view themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReviewSlideItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.review_slide_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReviewSlideItemBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its ID kept in id, so the error can name it.
    int id;
    missingId: {
      // The order is author, bar, date, text, title; if only text is missing, the first three are
      // found and the error reports text's resource name.
      id = R.id.author;
      TextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = R.id.bar;
      View bar = ViewBindings.findChildViewById(rootView, id);
      if (bar == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // All five references are confirmed non-null before this point, matching the NonNull
      // annotations on the fields.
      return new ReviewSlideItemBinding((FrameLayout) rootView, author, bar, date, text, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
