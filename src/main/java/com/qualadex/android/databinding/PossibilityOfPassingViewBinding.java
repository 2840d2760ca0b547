/*
 * Holds typed references to six child views: a gauge image, a title, a subtitle, segment info,
 * last-update text and an offline-indicator frame. Its only inflate puts the layout's views
 * straight into a caller-supplied parent and then binds that parent, so the parent itself becomes
 * the root. bind looks up each child by ID in a fixed order and stops at the first one that is
 * absent.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;

public final class PossibilityOfPassingViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView popGageImage;

  @NonNull
  public final TextView popLastUpdate;

  @NonNull
  public final FrameLayout popOfflineIndicator;

  @NonNull
  public final TextView popSegmentInfo;

  @NonNull
  public final TextView popSubtitle;

  @NonNull
  public final TextView popTitle;

  /**
   * The constructor is private, and bind calls it only after every lookup has succeeded, so each
   * public field is non-null.
   */
  private PossibilityOfPassingViewBinding(@NonNull View rootView, @NonNull ImageView popGageImage,
      @NonNull TextView popLastUpdate, @NonNull FrameLayout popOfflineIndicator,
      @NonNull TextView popSegmentInfo, @NonNull TextView popSubtitle, @NonNull TextView popTitle) {
    this.rootView = rootView;
    this.popGageImage = popGageImage;
    this.popLastUpdate = popLastUpdate;
    this.popOfflineIndicator = popOfflineIndicator;
    this.popSegmentInfo = popSegmentInfo;
    this.popSubtitle = popSubtitle;
    this.popTitle = popTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PossibilityOfPassingViewBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets a failed lookup jump out while id still holds the ID it was searching
    // for. For example, if pop_last_update is absent, the search stops there and
    // pop_offline_indicator and the later IDs are never looked up.
    missingId: {
      id = R.id.pop_gage_image;
      ImageView popGageImage = ViewBindings.findChildViewById(rootView, id);
      if (popGageImage == null) {
        break missingId;
      }

      id = R.id.pop_last_update;
      TextView popLastUpdate = ViewBindings.findChildViewById(rootView, id);
      if (popLastUpdate == null) {
        break missingId;
      }

      id = R.id.pop_offline_indicator;
      FrameLayout popOfflineIndicator = ViewBindings.findChildViewById(rootView, id);
      if (popOfflineIndicator == null) {
        break missingId;
      }

      id = R.id.pop_segment_info;
      TextView popSegmentInfo = ViewBindings.findChildViewById(rootView, id);
      if (popSegmentInfo == null) {
        break missingId;
      }

      id = R.id.pop_subtitle;
      TextView popSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (popSubtitle == null) {
        break missingId;
      }

      id = R.id.pop_title;
      TextView popTitle = ViewBindings.findChildViewById(rootView, id);
      if (popTitle == null) {
        break missingId;
      }

      return new PossibilityOfPassingViewBinding(rootView, popGageImage, popLastUpdate,
          popOfflineIndicator, popSegmentInfo, popSubtitle, popTitle);
    }
    // This line is reached only through a break; getResourceName turns the integer ID into its
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static PossibilityOfPassingViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is required because the layout is inflated into it and it also serves as the bound
    // root; a null parent throws a NullPointerException that names the argument.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, so bind then finds them
    // under parent.
    inflater.inflate(R.layout.possibility_of_passing_view, parent);
    return PossibilityOfPassingViewBinding.bind(parent);
  }
}
