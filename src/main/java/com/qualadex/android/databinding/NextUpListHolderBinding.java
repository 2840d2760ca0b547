/*
 * Binds the next_up_list_holder layout, a LinearLayout root containing another LinearLayout with
 * id next_up_holder, two TextViews and an ImageView. inflate makes the views from the resource and
 * passes the root to bind. bind resolves next_up_holder, next_up_label, next_up_title and
 * pinned_widgets_icon in that order. It either returns a binding holding all four or throws a
 * NullPointerException naming the first one missing.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;

public final class NextUpListHolderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Both this field and getRoot are LinearLayouts: this one is obtained by the next_up_holder
   * lookup, while the root is the view given to bind.
   */
  @NonNull
  public final LinearLayout nextUpHolder;

  @NonNull
  public final TextView nextUpLabel;

  @NonNull
  public final TextView nextUpTitle;

  @NonNull
  public final ImageView pinnedWidgetsIcon;

  private NextUpListHolderBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout nextUpHolder, @NonNull TextView nextUpLabel,
      @NonNull TextView nextUpTitle, @NonNull ImageView pinnedWidgetsIcon) {
    this.rootView = rootView;
    this.nextUpHolder = nextUpHolder;
    this.nextUpLabel = nextUpLabel;
    this.nextUpTitle = nextUpTitle;
    this.pinnedWidgetsIcon = pinnedWidgetsIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NextUpListHolderBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflater cannot turn the root's layout attributes into LayoutParams,
    // so the caller sets them when placing the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NextUpListHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.next_up_list_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NextUpListHolderBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in id.
    int id;
    missingId: {
      id = R.id.next_up_holder;
      LinearLayout nextUpHolder = ViewBindings.findChildViewById(rootView, id);
      if (nextUpHolder == null) {
        break missingId;
      }

      id = R.id.next_up_label;
      TextView nextUpLabel = ViewBindings.findChildViewById(rootView, id);
      if (nextUpLabel == null) {
        break missingId;
      }

      id = R.id.next_up_title;
      TextView nextUpTitle = ViewBindings.findChildViewById(rootView, id);
      if (nextUpTitle == null) {
        break missingId;
      }

      id = R.id.pinned_widgets_icon;
      ImageView pinnedWidgetsIcon = ViewBindings.findChildViewById(rootView, id);
      if (pinnedWidgetsIcon == null) {
        break missingId;
      }

      // Casting rootView to LinearLayout happens after the four lookups, so a wrong root type with
      // all ids present throws a ClassCastException instead of the missing-view error.
      return new NextUpListHolderBinding((LinearLayout) rootView, nextUpHolder, nextUpLabel,
          nextUpTitle, pinnedWidgetsIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
