/*
 * Wraps a layout consisting of one MaterialTextView, reachable only through getRoot. Both inflate
 * overloads lead to bind, which checks the root for null and casts it.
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

public final class AssistantShortcutTextviewBinding implements ViewBinding {
  @NonNull
  private final MaterialTextView rootView;

  /**
   * Holds just the root, because the layout has no named children to expose.
   */
  private AssistantShortcutTextviewBinding(@NonNull MaterialTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public MaterialTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static AssistantShortcutTextviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AssistantShortcutTextviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps the text view as the returned root. addView attaches it later on
    // request, and fails on a null parent.
    View root = inflater.inflate(R.layout.assistant_shortcut_textview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AssistantShortcutTextviewBinding bind(@NonNull View rootView) {
    // A null root is rejected with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of another type makes this cast throw ClassCastException.
    return new AssistantShortcutTextviewBinding((MaterialTextView) rootView);
  }
}
