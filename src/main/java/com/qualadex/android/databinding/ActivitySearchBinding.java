/*
 * Binds the search screen layout, whose root is a base layout wrapping a coordinator layout, an
 * included search toolbar, message and recent-search areas, several text views, an image, a tab
 * layout and a view pager. Both inflate overloads inflate the layout and pass it to bind. bind
 * checks sixteen required children in field order and wraps the toolbar include in its own
 * binding. The first missing child aborts with its resource name; otherwise every field is filled
 * from that one tree, and the instance holds no other state.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.qualadex.android.R;
import com.qualadex.android.ui.CustomBaseLayout;
import com.qualadex.android.ui.CustomCoordinatorLayout;

public final class ActivitySearchBinding implements ViewBinding {
  @NonNull
  private final CustomBaseLayout rootView;

  /**
   * Holds the binding of the search toolbar layout included under R.id.app_bar; its own views are
   * reached through this field.
   */
  @NonNull
  public final LayoutToolbarSearchBinding appBar;

  /**
   * Holds the same object as rootView, because bind uses the root for this field.
   */
  @NonNull
  public final CustomBaseLayout baseLayout;

  @NonNull
  public final TextView clearRecentSearches;

  /**
   * Unlike bindings whose root is the coordinator, here the coordinator is a separate descendant
   * found by ID, so it is a different object from rootView.
   */
  @NonNull
  public final CustomCoordinatorLayout coordinatorLayout;

  @NonNull
  public final TextView messageDescription;

  @NonNull
  public final ConstraintLayout messageHolder;

  @NonNull
  public final TextView messageTitle;

  @NonNull
  public final TextView offlineSearch;

  /**
   * Only the RecyclerView is bound here; nothing in this class sets its adapter or layout manager.
   */
  @NonNull
  public final RecyclerView recentSearches;

  @NonNull
  public final ConstraintLayout recentSearchesHolder;

  @NonNull
  public final TextView recentSearchesTitle;

  @NonNull
  public final ImageView searchImage;

  @NonNull
  public final TextView subscribeBanner;

  @NonNull
  public final TextView suggestTopic;

  @NonNull
  public final TextView suggestion;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * Bound as a plain view; nothing in this class connects it to tabLayout.
   */
  @NonNull
  public final ViewPager2 viewPager;

  private ActivitySearchBinding(@NonNull CustomBaseLayout rootView,
      @NonNull LayoutToolbarSearchBinding appBar, @NonNull CustomBaseLayout baseLayout,
      @NonNull TextView clearRecentSearches, @NonNull CustomCoordinatorLayout coordinatorLayout,
      @NonNull TextView messageDescription, @NonNull ConstraintLayout messageHolder,
      @NonNull TextView messageTitle, @NonNull TextView offlineSearch,
      @NonNull RecyclerView recentSearches, @NonNull ConstraintLayout recentSearchesHolder,
      @NonNull TextView recentSearchesTitle, @NonNull ImageView searchImage,
      @NonNull TextView subscribeBanner, @NonNull TextView suggestTopic,
      @NonNull TextView suggestion, @NonNull TabLayout tabLayout, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.baseLayout = baseLayout;
    this.clearRecentSearches = clearRecentSearches;
    this.coordinatorLayout = coordinatorLayout;
    this.messageDescription = messageDescription;
    this.messageHolder = messageHolder;
    this.messageTitle = messageTitle;
    this.offlineSearch = offlineSearch;
    this.recentSearches = recentSearches;
    this.recentSearchesHolder = recentSearchesHolder;
    this.recentSearchesTitle = recentSearchesTitle;
    this.searchImage = searchImage;
    this.subscribeBanner = subscribeBanner;
    this.suggestTopic = suggestTopic;
    this.suggestion = suggestion;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public CustomBaseLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here; attaching follows. When attachToParent is true,
    // a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchBinding bind(@NonNull View rootView) {
    // Each lookup breaks out on a missing view so its ID can be reported.
    int id;
    missingId: {
      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // The toolbar include is bound immediately after it is found, so its binding exists before
      // any of the fifteen other lookups run.
      LayoutToolbarSearchBinding binding_appBar = LayoutToolbarSearchBinding.bind(appBar);

      // The root cast comes after app_bar is found, so a missing toolbar is reported first even
      // when the root has the wrong type.
      CustomBaseLayout baseLayout = (CustomBaseLayout) rootView;

      id = R.id.clear_recent_searches;
      TextView clearRecentSearches = ViewBindings.findChildViewById(rootView, id);
      if (clearRecentSearches == null) {
        break missingId;
      }

      id = R.id.coordinator_layout;
      // findChildViewById searches the root's descendants rather than the root itself, so the
      // coordinator must sit somewhere below the base layout.
      CustomCoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.message_description;
      TextView messageDescription = ViewBindings.findChildViewById(rootView, id);
      if (messageDescription == null) {
        break missingId;
      }

      id = R.id.message_holder;
      ConstraintLayout messageHolder = ViewBindings.findChildViewById(rootView, id);
      if (messageHolder == null) {
        break missingId;
      }

      id = R.id.message_title;
      TextView messageTitle = ViewBindings.findChildViewById(rootView, id);
      if (messageTitle == null) {
        break missingId;
      }

      id = R.id.offline_search;
      TextView offlineSearch = ViewBindings.findChildViewById(rootView, id);
      if (offlineSearch == null) {
        break missingId;
      }

      id = R.id.recent_searches;
      RecyclerView recentSearches = ViewBindings.findChildViewById(rootView, id);
      if (recentSearches == null) {
        break missingId;
      }

      id = R.id.recent_searches_holder;
      ConstraintLayout recentSearchesHolder = ViewBindings.findChildViewById(rootView, id);
      if (recentSearchesHolder == null) {
        break missingId;
      }

      id = R.id.recent_searches_title;
      TextView recentSearchesTitle = ViewBindings.findChildViewById(rootView, id);
      if (recentSearchesTitle == null) {
        break missingId;
      }

      id = R.id.search_image;
      ImageView searchImage = ViewBindings.findChildViewById(rootView, id);
      if (searchImage == null) {
        break missingId;
      }

      id = R.id.subscribe_banner;
      TextView subscribeBanner = ViewBindings.findChildViewById(rootView, id);
      if (subscribeBanner == null) {
        break missingId;
      }

      id = R.id.suggest_topic;
      TextView suggestTopic = ViewBindings.findChildViewById(rootView, id);
      if (suggestTopic == null) {
        break missingId;
      }

      id = R.id.suggestion;
      TextView suggestion = ViewBindings.findChildViewById(rootView, id);
      if (suggestion == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The constructor takes the root twice, as rootView and as baseLayout. Arguments must stay
      // in the constructor's parameter order: many of them share the TextView or ConstraintLayout
      // type, so a swap would still compile but would bind the wrong views.
      return new ActivitySearchBinding((CustomBaseLayout) rootView, binding_appBar, baseLayout,
          clearRecentSearches, coordinatorLayout, messageDescription, messageHolder, messageTitle,
          offlineSearch, recentSearches, recentSearchesHolder, recentSearchesTitle, searchImage,
          subscribeBanner, suggestTopic, suggestion, tabLayout, viewPager);
    }
    // Example: if subscribe_banner is the first missing view, the eleven lookups before it
    // succeed, id still holds R.id.subscribe_banner, and its resource name goes into the message;
    // suggest_topic, suggestion, tab_layout and view_pager are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
