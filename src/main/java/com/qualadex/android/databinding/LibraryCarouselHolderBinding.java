/*
 * Binds the library carousel holder layout, a ConstraintLayout whose children are an item count
 * text, a RecyclerView, a secondary tag name text and a view-all text. The inflate overloads
 * inflate that layout and pass its root to bind, and bind can also be called on a view already
 * inflated from it. Children are found by id in a fixed order, and the first absent one aborts
 * with a NullPointerException naming it.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;

public final class LibraryCarouselHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView itemCount;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView secondaryTagName;

  @NonNull
  public final TextView viewAll;

  private LibraryCarouselHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView itemCount, @NonNull RecyclerView recyclerView,
      @NonNull TextView secondaryTagName, @NonNull TextView viewAll) {
    this.rootView = rootView;
    this.itemCount = itemCount;
    this.recyclerView = recyclerView;
    this.secondaryTagName = secondaryTagName;
    this.viewAll = viewAll;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LibraryCarouselHolderBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labeled block skips the constructor and reaches the error path with id
    // set to the last id tried.
    missingId: {
      id = R.id.item_count;
      TextView itemCount = ViewBindings.findChildViewById(rootView, id);
      if (itemCount == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.secondary_tag_name;
      TextView secondaryTagName = ViewBindings.findChildViewById(rootView, id);
      if (secondaryTagName == null) {
        break missingId;
      }

      id = R.id.view_all;
      TextView viewAll = ViewBindings.findChildViewById(rootView, id);
      if (viewAll == null) {
        break missingId;
      }

      // The root cast runs only after all four children are found, so a root that is some other
      // kind of ViewGroup fails here with ClassCastException.
      return new LibraryCarouselHolderBinding((ConstraintLayout) rootView, itemCount, recyclerView,
          secondaryTagName, viewAll);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Inflates with no parent and no attachment; the caller must place the returned root in a
   * hierarchy.
   */
  @NonNull
  public static LibraryCarouselHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibraryCarouselHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.library_carousel_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
