/*
 * Binds the hotspot-answer flashcard layout: an image, an info text, and two target images, one
 * plain and one marked correct. bind looks up the four children in a fixed order and stops at the
 * first absent one, throwing with its resource name. Both inflate methods route through bind, so
 * an inflated layout is checked the same way as one passed in.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;

public final class FlashcardHotspotAnswerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView hotspotImage;

  @NonNull
  public final TextView hotspotInfo;

  @NonNull
  public final ImageView hotspotTarget;

  @NonNull
  public final ImageView hotspotTargetCorrect;

  private FlashcardHotspotAnswerBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView hotspotImage, @NonNull TextView hotspotInfo,
      @NonNull ImageView hotspotTarget, @NonNull ImageView hotspotTargetCorrect) {
    this.rootView = rootView;
    this.hotspotImage = hotspotImage;
    this.hotspotInfo = hotspotInfo;
    this.hotspotTarget = hotspotTarget;
    this.hotspotTargetCorrect = hotspotTargetCorrect;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FlashcardHotspotAnswerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FlashcardHotspotAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only, and addView runs just when attachToParent is
    // true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.flashcard_hotspot_answer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FlashcardHotspotAnswerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // This order decides which id is reported when several are missing. With both hotspot_info
      // and hotspot_target gone, the message names hotspot_info.
      id = R.id.hotspot_image;
      ImageView hotspotImage = ViewBindings.findChildViewById(rootView, id);
      if (hotspotImage == null) {
        break missingId;
      }

      id = R.id.hotspot_info;
      TextView hotspotInfo = ViewBindings.findChildViewById(rootView, id);
      if (hotspotInfo == null) {
        break missingId;
      }

      id = R.id.hotspot_target;
      ImageView hotspotTarget = ViewBindings.findChildViewById(rootView, id);
      if (hotspotTarget == null) {
        break missingId;
      }

      // This is the last check, so a binding is built only when all four views have been found.
      id = R.id.hotspot_target_correct;
      ImageView hotspotTargetCorrect = ViewBindings.findChildViewById(rootView, id);
      if (hotspotTargetCorrect == null) {
        break missingId;
      }

      return new FlashcardHotspotAnswerBinding((FrameLayout) rootView, hotspotImage, hotspotInfo,
          hotspotTarget, hotspotTargetCorrect);
    }
    // getResourceName turns the integer id of the failed lookup into a readable name for the
    // exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
