/*
 * Wraps an inflated layout whose root is a LinearLayout, keeping a button, an image, two
 * ContentWebView panes and two holder layouts as final fields. Both inflate overloads lead into
 * bind. bind looks up each required child by id in a fixed order and calls the private constructor
 * only after every lookup succeeds. A missing child ends binding with a NullPointerException that
 * names its id. The object keeps no state beyond these references.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;
import com.qualadex.android.ui.ContentWebView;

public final class FragmentUpgradeOptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buyButton;

  @NonNull
  public final ContentWebView descriptionHtml;

  /**
   * Not a child lookup: bind assigns the root itself to this field, so mainView and getRoot()
   * return the same object.
   */
  @NonNull
  public final LinearLayout mainView;

  @NonNull
  public final ContentWebView taglineHtml;

  @NonNull
  public final LinearLayout upgradeBuyHolder;

  @NonNull
  public final ImageView upgradeImage;

  @NonNull
  public final LinearLayout upgradeOptionHolder;

  private FragmentUpgradeOptionBinding(@NonNull LinearLayout rootView, @NonNull Button buyButton,
      @NonNull ContentWebView descriptionHtml, @NonNull LinearLayout mainView,
      @NonNull ContentWebView taglineHtml, @NonNull LinearLayout upgradeBuyHolder,
      @NonNull ImageView upgradeImage, @NonNull LinearLayout upgradeOptionHolder) {
    this.rootView = rootView;
    this.buyButton = buyButton;
    this.descriptionHtml = descriptionHtml;
    this.mainView = mainView;
    this.taglineHtml = taglineHtml;
    this.upgradeBuyHolder = upgradeBuyHolder;
    this.upgradeImage = upgradeImage;
    this.upgradeOptionHolder = upgradeOptionHolder;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent and no attaching, so the root gets no layout params from
   * a parent.
   */
  @NonNull
  public static FragmentUpgradeOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUpgradeOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater take layout params from it, while the false flag leaves
    // attaching to the explicit check below. Calling with attachToParent true and a null parent
    // fails at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_upgrade_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUpgradeOptionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the id before the lookup, so a break leaves id holding the first missing
    // view's id. The code after the block turns that id into the error message, and no later ids
    // are checked.
    missingId: {
      id = R.id.buy_button;
      Button buyButton = ViewBindings.findChildViewById(rootView, id);
      if (buyButton == null) {
        break missingId;
      }

      id = R.id.description_html;
      ContentWebView descriptionHtml = ViewBindings.findChildViewById(rootView, id);
      if (descriptionHtml == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the root is not a LinearLayout. It runs before the
      // tagline lookup, so that error comes ahead of a missing-id error for any later view.
      LinearLayout mainView = (LinearLayout) rootView;

      id = R.id.tagline_html;
      ContentWebView taglineHtml = ViewBindings.findChildViewById(rootView, id);
      if (taglineHtml == null) {
        break missingId;
      }

      id = R.id.upgrade_buy_holder;
      LinearLayout upgradeBuyHolder = ViewBindings.findChildViewById(rootView, id);
      if (upgradeBuyHolder == null) {
        break missingId;
      }

      id = R.id.upgrade_image;
      ImageView upgradeImage = ViewBindings.findChildViewById(rootView, id);
      if (upgradeImage == null) {
        break missingId;
      }

      id = R.id.upgrade_option_holder;
      LinearLayout upgradeOptionHolder = ViewBindings.findChildViewById(rootView, id);
      if (upgradeOptionHolder == null) {
        break missingId;
      }

      return new FragmentUpgradeOptionBinding((LinearLayout) rootView, buyButton, descriptionHtml,
          mainView, taglineHtml, upgradeBuyHolder, upgradeImage, upgradeOptionHolder);
    }
    // Reached only through a break. getResourceName turns the failed id into a package:type/entry
    // string such as com.qualadex.android:id/tagline_html.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
