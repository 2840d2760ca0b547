/*
 * Wraps the question-of-the-day card layout, a FrameLayout root, and holds references to its date
 * and day text, question text and status icon so callers skip repeated view lookups. Both inflate
 * overloads end in bind, which resolves each child by ID and either returns a filled binding or
 * throws an error naming the first child it could not find.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;

/**
 * Instances come only from bind, so every public field is non-null once a caller holds one.
 */
public final class QuestionOfTheDayCardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView day;

  @NonNull
  public final TextView question;

  @NonNull
  public final ImageView statusIcon;

  private QuestionOfTheDayCardBinding(@NonNull FrameLayout rootView, @NonNull TextView date,
      @NonNull TextView day, @NonNull TextView question, @NonNull ImageView statusIcon) {
    this.rootView = rootView;
    this.date = date;
    this.day = day;
    this.question = question;
    this.statusIcon = statusIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuestionOfTheDayCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuestionOfTheDayCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the parent can still supply layout params to the root, while
    // attaching stays under this method's control.
    View root = inflater.inflate(R.layout.question_of_the_day_card, parent, false);
    // When attachToParent is true the parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuestionOfTheDayCardBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its ID kept in id, so the error can name it.
    int id;
    missingId: {
      // Children are looked up in the order date, day, question, status icon, so the error names
      // the earliest missing one; if only day and question are missing, the message ends in day's
      // resource name.
      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.day;
      TextView day = ViewBindings.findChildViewById(rootView, id);
      if (day == null) {
        break missingId;
      }

      id = R.id.question;
      TextView question = ViewBindings.findChildViewById(rootView, id);
      if (question == null) {
        break missingId;
      }

      id = R.id.status_icon;
      ImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      return new QuestionOfTheDayCardBinding((FrameLayout) rootView, date, day, question,
          statusIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
