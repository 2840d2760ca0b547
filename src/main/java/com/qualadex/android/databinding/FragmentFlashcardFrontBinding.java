/*
 * Binds the flashcard front face: a nested navigation layout wrapped in
 * LayoutFlashcardNavigationBinding, a list, and a FrameLayout used as a tip container. Both
 * inflate overloads reach bind, which resolves these three in order and builds the nested binding
 * as soon as its root is found. It throws NullPointerException naming the first ID it cannot find.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;

public final class FragmentFlashcardFrontBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same binding type the back face exposes as navigationView; here the nested layout's ID is
   * navigation_buttons.
   */
  @NonNull
  public final LayoutFlashcardNavigationBinding navigationButtons;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Typed as FrameLayout, so a view with this ID but another class fails in bind with
   * ClassCastException at the assignment.
   */
  @NonNull
  public final FrameLayout tipContainer;

  private FragmentFlashcardFrontBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutFlashcardNavigationBinding navigationButtons,
      @NonNull RecyclerView recyclerView, @NonNull FrameLayout tipContainer) {
    this.rootView = rootView;
    this.navigationButtons = navigationButtons;
    this.recyclerView = recyclerView;
    this.tipContainer = tipContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFlashcardFrontBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFlashcardFrontBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation keeps the returned root the layout's own ConstraintLayout; the parent, if
    // any, only supplies layout params until it is attached below.
    View root = inflater.inflate(R.layout.fragment_flashcard_front, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFlashcardFrontBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.navigation_buttons;
      View navigationButtons = ViewBindings.findChildViewById(rootView, id);
      if (navigationButtons == null) {
        break missingId;
      }
      LayoutFlashcardNavigationBinding binding_navigationButtons = LayoutFlashcardNavigationBinding.bind(navigationButtons);

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tip_container;
      FrameLayout tipContainer = ViewBindings.findChildViewById(rootView, id);
      if (tipContainer == null) {
        break missingId;
      }

      return new FragmentFlashcardFrontBinding((ConstraintLayout) rootView, binding_navigationButtons,
          recyclerView, tipContainer);
    }
    // Maps the ID that failed, say R.id.tip_container, to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
