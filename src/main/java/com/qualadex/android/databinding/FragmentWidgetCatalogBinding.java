/*
 * Binds the widget catalog layout to typed fields: a ConstraintLayout root, a nested header
 * binding and a RecyclerView. Both inflate overloads inflate the layout and hand its root to bind.
 * bind can also be called on a view inflated elsewhere. bind looks up the required children by ID
 * in a fixed order, so a returned instance has every field set.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;

public final class FragmentWidgetCatalogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WidgetHeaderBinding header;

  @NonNull
  public final RecyclerView recyclerViewCatalog;

  private FragmentWidgetCatalogBinding(@NonNull ConstraintLayout rootView,
      @NonNull WidgetHeaderBinding header, @NonNull RecyclerView recyclerViewCatalog) {
    this.rootView = rootView;
    this.header = header;
    this.recyclerViewCatalog = recyclerViewCatalog;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWidgetCatalogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWidgetCatalogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only so the root gets its layout parameters. Attaching by hand keeps root
    // as the value bind receives, since inflating with attach true returns the parent instead.
    // When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_widget_catalog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWidgetCatalogBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still holding the missing view's ID. The
    // code after the block turns that ID into its resource name for the exception.
    missingId: {
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      WidgetHeaderBinding headerBinding = WidgetHeaderBinding.bind(header);

      id = R.id.recycler_view_catalog;
      RecyclerView recyclerViewCatalog = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewCatalog == null) {
        break missingId;
      }

      return new FragmentWidgetCatalogBinding((ConstraintLayout) rootView, headerBinding,
          recyclerViewCatalog);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
