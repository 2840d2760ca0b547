/*
 * Wraps a layout that is a single MaterialTextView and exposes it only through getRoot, with no
 * other fields. inflate creates the view and calls bind, which rejects null and casts the root.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;
import com.qualadex.android.R;

public final class AssistantLastResponseSuggestionTextviewBinding implements ViewBinding {
  @NonNull
  private final MaterialTextView rootView;

  /**
   * The root is the only view held, so callers work with the text view through getRoot.
   */
  private AssistantLastResponseSuggestionTextviewBinding(@NonNull MaterialTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public MaterialTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static AssistantLastResponseSuggestionTextviewBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AssistantLastResponseSuggestionTextviewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Without attaching here, the inflater returns the MaterialTextView itself. addView attaches
    // it afterwards when asked, and throws if parent is null.
    View root = inflater.inflate(R.layout.assistant_last_response_suggestion_textview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AssistantLastResponseSuggestionTextviewBinding bind(@NonNull View rootView) {
    // A null root throws NullPointerException with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout root is not a MaterialTextView.
    return new AssistantLastResponseSuggestionTextviewBinding((MaterialTextView) rootView);
  }
}
