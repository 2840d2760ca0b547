/*
 * Binds the fragment_asset_tray_tab layout: a NestedScrollView root with one required
 * LinearLayout, assetsHolder. inflate hands the inflated root to bind, which throws a
 * NullPointerException naming assets_holder if that child is absent.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;

public final class FragmentAssetTrayTabBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final LinearLayout assetsHolder;

  private FragmentAssetTrayTabBinding(@NonNull NestedScrollView rootView,
      @NonNull LinearLayout assetsHolder) {
    this.rootView = rootView;
    this.assetsHolder = assetsHolder;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAssetTrayTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAssetTrayTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand afterwards so bind always receives the layout root, not parent; a
    // true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_asset_tray_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAssetTrayTabBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, any break here means assets_holder was not found.
    missingId: {
      id = R.id.assets_holder;
      LinearLayout assetsHolder = ViewBindings.findChildViewById(rootView, id);
      if (assetsHolder == null) {
        break missingId;
      }

      // Only the child is found by ID; the root is taken by cast, so a root of another type throws
      // ClassCastException instead.
      return new FragmentAssetTrayTabBinding((NestedScrollView) rootView, assetsHolder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
