/*
 * Binds the fragment_widget_deck layout: a ConstraintLayout root, a LinearLayout named
 * decksContainer and a TextView title. inflate inflates the layout and passes its root to bind.
 * bind resolves decks_container, then title, and throws a NullPointerException naming the first ID
 * it cannot find.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;

public final class FragmentWidgetDeckBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * In bind, the view found under decks_container is cast to LinearLayout on assignment, so a view
   * of another type throws ClassCastException there.
   */
  @NonNull
  public final LinearLayout decksContainer;

  @NonNull
  public final TextView title;

  private FragmentWidgetDeckBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout decksContainer, @NonNull TextView title) {
    this.rootView = rootView;
    this.decksContainer = decksContainer;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWidgetDeckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWidgetDeckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching by hand keeps root as the inflated view, which bind needs. parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_widget_deck, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWidgetDeckBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.decks_container;
      LinearLayout decksContainer = ViewBindings.findChildViewById(rootView, id);
      if (decksContainer == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new FragmentWidgetDeckBinding((ConstraintLayout) rootView, decksContainer, title);
    }
    // Example: with decks_container present but title absent, id is left as R.id.title, so the
    // message ends with that ID's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
