/*
 * Binds the search toolbar layout: an AppBarLayout root containing a search view, a card view, a
 * voice icon image and a MaterialToolbar. inflate creates the layout and calls bind, while bind
 * alone serves a view already inflated from it. Each of the four children is looked up by id, and
 * the first one missing ends the lookup with a NullPointerException naming that id, so a returned
 * binding holds no null field.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.qualadex.android.R;

public final class LayoutToolbarSearchBinding implements ViewBinding {
  @NonNull
  private final AppBarLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final SearchView search;

  @NonNull
  public final CardView searchCard;

  @NonNull
  public final ImageView searchVoiceIcon;

  @NonNull
  public final MaterialToolbar toolbar;

  private LayoutToolbarSearchBinding(@NonNull AppBarLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull SearchView search, @NonNull CardView searchCard,
      @NonNull ImageView searchVoiceIcon, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.search = search;
    this.searchCard = searchCard;
    this.searchVoiceIcon = searchVoiceIcon;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutToolbarSearchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // appBar is the root cast to AppBarLayout, so it and getRoot() are the same object.
      AppBarLayout appBar = (AppBarLayout) rootView;

      // Lookups run in the order search, search_card, search_voice_icon, toolbar; if both search
      // and toolbar are missing, the message names search, since the first failure ends the block.
      id = R.id.search;
      SearchView search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.search_card;
      CardView searchCard = ViewBindings.findChildViewById(rootView, id);
      if (searchCard == null) {
        break missingId;
      }

      id = R.id.search_voice_icon;
      ImageView searchVoiceIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchVoiceIcon == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new LayoutToolbarSearchBinding((AppBarLayout) rootView, appBar, search, searchCard,
          searchVoiceIcon, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static LayoutToolbarSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutToolbarSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root takes layout params from the parent when one is given, but it is attached only
    // through addView when attachToParent is true, so bind always receives the inflated root
    // itself.
    View root = inflater.inflate(R.layout.layout_toolbar_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
