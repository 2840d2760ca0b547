/*
 * Binds the menu_navigation layout: a ConstraintLayout root whose nineteen child views become
 * public final fields, covering an asset tray, a navigation bar, a toolbar holder, a drag handle
 * and topic views. inflate creates the view tree from the layout resource and passes it to bind.
 * bind fetches every child by id in a fixed order and constructs the binding only after all
 * nineteen lookups succeed. The first lookup that returns null ends the search and is reported as
 * a NullPointerException naming that id, so no partly filled binding is ever handed out.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;
import com.qualadex.android.ui.ContentSmartView;

public final class MenuNavigationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final HorizontalScrollView assetTray;

  /**
   * Declared as plain View, so whatever widget class carries asset_tray_bar_bg_1 satisfies the
   * lookup; the same holds for the other View-typed fields.
   */
  @NonNull
  public final View assetTrayBarBg1;

  @NonNull
  public final View assetTrayBarBg2;

  @NonNull
  public final LinearLayout assetTrayButtonsHolder;

  @NonNull
  public final ConstraintLayout assetTrayLayout;

  /**
   * A ConstraintLayout Barrier is still a View, so it is found by id like the others even though
   * it draws nothing.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final ImageButton buttonActionPrimary;

  @NonNull
  public final Button buttonActionSecondary;

  @NonNull
  public final ImageButton buttonAssetTray;

  @NonNull
  public final ImageView dragIndicator;

  @NonNull
  public final View dragView;

  @NonNull
  public final ImageView graphicCollapse;

  /**
   * navigationBarBg1 is a FrameLayout while its counterpart navigationBarBg2 is typed View;
   * changing either type in the layout requires matching the field type here.
   */
  @NonNull
  public final FrameLayout navigationBarBg1;

  @NonNull
  public final View navigationBarBg2;

  @NonNull
  public final LinearLayout navigationBarMenu;

  @NonNull
  public final ConstraintLayout toolbarHolder;

  /**
   * ContentSmartView is a project class and the lookup casts to it, so the views with these ids
   * must be that class or a subclass.
   */
  @NonNull
  public final ContentSmartView viewTopicContent;

  @NonNull
  public final View viewTopicDivider;

  @NonNull
  public final ContentSmartView viewTopicTitle;

  /**
   * Only bind calls this, with arguments in the same order as the lookups. The parameters are
   * positional, so adding a view means updating the field, this signature and the call in bind
   * together.
   */
  private MenuNavigationBinding(@NonNull ConstraintLayout rootView,
      @NonNull HorizontalScrollView assetTray, @NonNull View assetTrayBarBg1,
      @NonNull View assetTrayBarBg2, @NonNull LinearLayout assetTrayButtonsHolder,
      @NonNull ConstraintLayout assetTrayLayout, @NonNull Barrier barrier,
      @NonNull ImageButton buttonActionPrimary, @NonNull Button buttonActionSecondary,
      @NonNull ImageButton buttonAssetTray, @NonNull ImageView dragIndicator,
      @NonNull View dragView, @NonNull ImageView graphicCollapse,
      @NonNull FrameLayout navigationBarBg1, @NonNull View navigationBarBg2,
      @NonNull LinearLayout navigationBarMenu, @NonNull ConstraintLayout toolbarHolder,
      @NonNull ContentSmartView viewTopicContent, @NonNull View viewTopicDivider,
      @NonNull ContentSmartView viewTopicTitle) {
    this.rootView = rootView;
    this.assetTray = assetTray;
    this.assetTrayBarBg1 = assetTrayBarBg1;
    this.assetTrayBarBg2 = assetTrayBarBg2;
    this.assetTrayButtonsHolder = assetTrayButtonsHolder;
    this.assetTrayLayout = assetTrayLayout;
    this.barrier = barrier;
    this.buttonActionPrimary = buttonActionPrimary;
    this.buttonActionSecondary = buttonActionSecondary;
    this.buttonAssetTray = buttonAssetTray;
    this.dragIndicator = dragIndicator;
    this.dragView = dragView;
    this.graphicCollapse = graphicCollapse;
    this.navigationBarBg1 = navigationBarBg1;
    this.navigationBarBg2 = navigationBarBg2;
    this.navigationBarMenu = navigationBarMenu;
    this.toolbarHolder = toolbarHolder;
    this.viewTopicContent = viewTopicContent;
    this.viewTopicDivider = viewTopicDivider;
    this.viewTopicTitle = viewTopicTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used to build layout params for the root, but attaching is left to the flag
    // below, so the view is not added twice.
    View root = inflater.inflate(R.layout.menu_navigation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a tree inflated elsewhere, provided rootView is a ConstraintLayout that holds all
   * nineteen ids.
   */
  @NonNull
  public static MenuNavigationBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in id.
    int id;
    missingId: {
      // Lookups run in field order. If both drag_view and toolbar_holder were missing, id would
      // hold drag_view at the break, because it is checked first.
      id = R.id.asset_tray;
      HorizontalScrollView assetTray = ViewBindings.findChildViewById(rootView, id);
      if (assetTray == null) {
        break missingId;
      }

      id = R.id.asset_tray_bar_bg_1;
      View assetTrayBarBg1 = ViewBindings.findChildViewById(rootView, id);
      if (assetTrayBarBg1 == null) {
        break missingId;
      }

      id = R.id.asset_tray_bar_bg_2;
      View assetTrayBarBg2 = ViewBindings.findChildViewById(rootView, id);
      if (assetTrayBarBg2 == null) {
        break missingId;
      }

      id = R.id.asset_tray_buttons_holder;
      LinearLayout assetTrayButtonsHolder = ViewBindings.findChildViewById(rootView, id);
      if (assetTrayButtonsHolder == null) {
        break missingId;
      }

      id = R.id.asset_tray_layout;
      // asset_tray_layout is looked up from the root like every other id, not from assetTray, so
      // nesting in the layout does not change how it is found.
      ConstraintLayout assetTrayLayout = ViewBindings.findChildViewById(rootView, id);
      if (assetTrayLayout == null) {
        break missingId;
      }

      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.button_action_primary;
      ImageButton buttonActionPrimary = ViewBindings.findChildViewById(rootView, id);
      if (buttonActionPrimary == null) {
        break missingId;
      }

      id = R.id.button_action_secondary;
      Button buttonActionSecondary = ViewBindings.findChildViewById(rootView, id);
      if (buttonActionSecondary == null) {
        break missingId;
      }

      id = R.id.button_asset_tray;
      ImageButton buttonAssetTray = ViewBindings.findChildViewById(rootView, id);
      if (buttonAssetTray == null) {
        break missingId;
      }

      id = R.id.drag_indicator;
      ImageView dragIndicator = ViewBindings.findChildViewById(rootView, id);
      if (dragIndicator == null) {
        break missingId;
      }

      id = R.id.drag_view;
      View dragView = ViewBindings.findChildViewById(rootView, id);
      if (dragView == null) {
        break missingId;
      }

      id = R.id.graphic_collapse;
      ImageView graphicCollapse = ViewBindings.findChildViewById(rootView, id);
      if (graphicCollapse == null) {
        break missingId;
      }

      id = R.id.navigation_bar_bg_1;
      FrameLayout navigationBarBg1 = ViewBindings.findChildViewById(rootView, id);
      if (navigationBarBg1 == null) {
        break missingId;
      }

      id = R.id.navigation_bar_bg_2;
      View navigationBarBg2 = ViewBindings.findChildViewById(rootView, id);
      if (navigationBarBg2 == null) {
        break missingId;
      }

      id = R.id.navigation_bar_menu;
      LinearLayout navigationBarMenu = ViewBindings.findChildViewById(rootView, id);
      if (navigationBarMenu == null) {
        break missingId;
      }

      id = R.id.toolbar_holder;
      ConstraintLayout toolbarHolder = ViewBindings.findChildViewById(rootView, id);
      if (toolbarHolder == null) {
        break missingId;
      }

      id = R.id.view_topic_content;
      // The generic return type is inferred from the variable, so a view with this id that is not
      // a ContentSmartView throws a ClassCastException here rather than breaking out.
      ContentSmartView viewTopicContent = ViewBindings.findChildViewById(rootView, id);
      if (viewTopicContent == null) {
        break missingId;
      }

      id = R.id.view_topic_divider;
      View viewTopicDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewTopicDivider == null) {
        break missingId;
      }

      id = R.id.view_topic_title;
      ContentSmartView viewTopicTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewTopicTitle == null) {
        break missingId;
      }

      // The root itself is cast rather than found by id, so a root of another type throws a
      // ClassCastException at this point.
      return new MenuNavigationBinding((ConstraintLayout) rootView, assetTray, assetTrayBarBg1,
          assetTrayBarBg2, assetTrayButtonsHolder, assetTrayLayout, barrier, buttonActionPrimary,
          buttonActionSecondary, buttonAssetTray, dragIndicator, dragView, graphicCollapse,
          navigationBarBg1, navigationBarBg2, navigationBarMenu, toolbarHolder, viewTopicContent,
          viewTopicDivider, viewTopicTitle);
    }
    // getResourceName turns the stored int back into its package:type/entry name for the message.
    // This line is reached only through a break, after at least one assignment to id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
