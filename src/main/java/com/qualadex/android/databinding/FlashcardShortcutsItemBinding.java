/*
 * Binds the flashcard_shortcuts_item layout, whose root is a HorizontalScrollView containing a
 * LinearLayout. The scroll view field and the root are one object, and only the inner container
 * needs an id lookup. The inflate overloads create the views and pass them to bind, which throws
 * with the missing id's resource name when the container is absent.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;

public final class FlashcardShortcutsItemBinding implements ViewBinding {
  @NonNull
  private final HorizontalScrollView rootView;

  @NonNull
  public final LinearLayout shortcutsContainer;

  /**
   * This is the same object that getRoot returns, because bind assigns the root itself here
   * instead of finding a child.
   */
  @NonNull
  public final HorizontalScrollView shortcutsScrollView;

  private FlashcardShortcutsItemBinding(@NonNull HorizontalScrollView rootView,
      @NonNull LinearLayout shortcutsContainer,
      @NonNull HorizontalScrollView shortcutsScrollView) {
    this.rootView = rootView;
    this.shortcutsContainer = shortcutsContainer;
    this.shortcutsScrollView = shortcutsScrollView;
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FlashcardShortcutsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FlashcardShortcutsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the scroll view itself. Passing
    // the parent still lets its LayoutParams apply.
    View root = inflater.inflate(R.layout.flashcard_shortcuts_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FlashcardShortcutsItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // This is the only id this binding looks up, so any NullPointerException from bind names
      // shortcuts_container.
      id = R.id.shortcuts_container;
      LinearLayout shortcutsContainer = ViewBindings.findChildViewById(rootView, id);
      if (shortcutsContainer == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a HorizontalScrollView. Any other root throws
      // ClassCastException instead of the missing-view error.
      HorizontalScrollView shortcutsScrollView = (HorizontalScrollView) rootView;

      return new FlashcardShortcutsItemBinding((HorizontalScrollView) rootView, shortcutsContainer,
          shortcutsScrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
