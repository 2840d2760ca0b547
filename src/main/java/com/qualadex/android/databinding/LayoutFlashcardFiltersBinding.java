/*
 * View binding for the layout_flashcard_filters layout. Both inflate overloads end in bind, which
 * finds the three know-level buttons under a LinearLayout root and keeps them in final fields.
 * Every button is required, and the lookup order is green, red and then yellow.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;

/**
 * Binding for the row of know-level buttons (red, yellow, green) under a flashcard's answer.
 */
public final class LayoutFlashcardFiltersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnGreen;

  @NonNull
  public final Button btnRed;

  @NonNull
  public final Button btnYellow;

  private LayoutFlashcardFiltersBinding(@NonNull LinearLayout rootView, @NonNull Button btnGreen,
      @NonNull Button btnRed, @NonNull Button btnYellow) {
    this.rootView = rootView;
    this.btnGreen = btnGreen;
    this.btnRed = btnRed;
    this.btnYellow = btnYellow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFlashcardFiltersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFlashcardFiltersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only, and the view is added by hand below. attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_flashcard_filters, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFlashcardFiltersBinding bind(@NonNull View rootView) {
    // Always holds the ID being searched, so after a break it names the missing button. For
    // example, if red and yellow are both missing, the search stops at btn_red, and btn_red is
    // reported.
    int id;
    // A null lookup breaks out of this labeled block and skips the constructor.
    missingId: {
      id = R.id.btn_green;
      Button btnGreen = ViewBindings.findChildViewById(rootView, id);
      if (btnGreen == null) {
        break missingId;
      }

      id = R.id.btn_red;
      Button btnRed = ViewBindings.findChildViewById(rootView, id);
      if (btnRed == null) {
        break missingId;
      }

      id = R.id.btn_yellow;
      Button btnYellow = ViewBindings.findChildViewById(rootView, id);
      if (btnYellow == null) {
        break missingId;
      }

      // Reached only when all three buttons exist. The cast assumes a LinearLayout root and throws
      // ClassCastException otherwise.
      return new LayoutFlashcardFiltersBinding((LinearLayout) rootView, btnGreen, btnRed,
          btnYellow);
    }
    // Resolves the numeric ID to its full resource name, so the message says which button is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
