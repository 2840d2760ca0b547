/*
 * Holds typed references to the views of the flashcard navigation layout: next and previous image
 * buttons, a streak text view, a flip button, and the root constraint layout. Callers get a
 * binding in one of two ways: either inflate the layout through an inflate overload, which ends in
 * bind, or call bind on a view already inflated from that layout. bind looks up each child by id
 * in a fixed order and stops at the first one absent, so a returned binding has every field set.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;

public final class LayoutFlashcardNavigationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnNext;

  @NonNull
  public final ImageView btnPrevious;

  @NonNull
  public final TextView dailyStreak;

  @NonNull
  public final Button lblFlip;

  @NonNull
  public final ConstraintLayout navigationButtons;

  private LayoutFlashcardNavigationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnNext, @NonNull ImageView btnPrevious, @NonNull TextView dailyStreak,
      @NonNull Button lblFlip, @NonNull ConstraintLayout navigationButtons) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.btnPrevious = btnPrevious;
    this.dailyStreak = dailyStreak;
    this.lblFlip = lblFlip;
    this.navigationButtons = navigationButtons;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFlashcardNavigationBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup jump past the constructor call to the error path,
    // with id still holding the id that was not found.
    missingId: {
      id = R.id.btn_next;
      ImageView btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btn_previous;
      ImageView btnPrevious = ViewBindings.findChildViewById(rootView, id);
      if (btnPrevious == null) {
        break missingId;
      }

      id = R.id.daily_streak;
      TextView dailyStreak = ViewBindings.findChildViewById(rootView, id);
      if (dailyStreak == null) {
        break missingId;
      }

      id = R.id.lbl_flip;
      Button lblFlip = ViewBindings.findChildViewById(rootView, id);
      if (lblFlip == null) {
        break missingId;
      }

      // The root view is itself the navigationButtons container, so this field and getRoot() refer
      // to the same object; the cast throws ClassCastException if the root is not a
      // ConstraintLayout.
      ConstraintLayout navigationButtons = (ConstraintLayout) rootView;

      return new LayoutFlashcardNavigationBinding((ConstraintLayout) rootView, btnNext,
          btnPrevious, dailyStreak, lblFlip, navigationButtons);
    }
    // getResourceName turns the numeric id into its resource name, so the message names the
    // missing view instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static LayoutFlashcardNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFlashcardNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_flashcard_navigation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
