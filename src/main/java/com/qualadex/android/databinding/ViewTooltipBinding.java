/*
 * Binds the view_tooltip layout, a ConstraintLayout root holding close controls, two guidelines,
 * top and bottom arrows, and a bubble with title, text and button, to eleven public fields. The
 * inflate overloads inflate the layout and pass the root to bind. bind resolves ten ids one after
 * another and takes the eleventh field, tooltip, from the root itself. It throws on the first id
 * it cannot find, so a built binding never holds a null field.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;

public final class ViewTooltipBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * close, tooltipArrowBottom and tooltipArrowTop are typed as plain View, so callers get only
   * View methods on them without a cast.
   */
  @NonNull
  public final View close;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final Guideline guidelineBottom;

  @NonNull
  public final Guideline guidelineTop;

  /**
   * tooltip is the same object as rootView, not a separate child.
   */
  @NonNull
  public final ConstraintLayout tooltip;

  @NonNull
  public final View tooltipArrowBottom;

  @NonNull
  public final View tooltipArrowTop;

  @NonNull
  public final LinearLayout tooltipBubble;

  @NonNull
  public final Button tooltipButton;

  @NonNull
  public final TextView tooltipText;

  @NonNull
  public final TextView tooltipTitle;

  private ViewTooltipBinding(@NonNull ConstraintLayout rootView, @NonNull View close,
      @NonNull ImageView closeImage, @NonNull Guideline guidelineBottom,
      @NonNull Guideline guidelineTop, @NonNull ConstraintLayout tooltip,
      @NonNull View tooltipArrowBottom, @NonNull View tooltipArrowTop,
      @NonNull LinearLayout tooltipBubble, @NonNull Button tooltipButton,
      @NonNull TextView tooltipText, @NonNull TextView tooltipTitle) {
    this.rootView = rootView;
    this.close = close;
    this.closeImage = closeImage;
    this.guidelineBottom = guidelineBottom;
    this.guidelineTop = guidelineTop;
    this.tooltip = tooltip;
    this.tooltipArrowBottom = tooltipArrowBottom;
    this.tooltipArrowTop = tooltipArrowTop;
    this.tooltipBubble = tooltipBubble;
    this.tooltipButton = tooltipButton;
    this.tooltipText = tooltipText;
    this.tooltipTitle = tooltipTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTooltipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTooltipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added manually below; a true attachToParent therefore
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.view_tooltip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTooltipBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.close;
      View close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.close_image;
      ImageView closeImage = ViewBindings.findChildViewById(rootView, id);
      if (closeImage == null) {
        break missingId;
      }

      id = R.id.guideline_bottom;
      // findChildViewById infers its type from the assignment, so a view with this id but of
      // another class fails with ClassCastException rather than returning null.
      Guideline guidelineBottom = ViewBindings.findChildViewById(rootView, id);
      if (guidelineBottom == null) {
        break missingId;
      }

      id = R.id.guideline_top;
      Guideline guidelineTop = ViewBindings.findChildViewById(rootView, id);
      if (guidelineTop == null) {
        break missingId;
      }

      // This assignment is not a lookup, so it can never break out; id keeps R.id.guideline_top
      // until the next assignment.
      ConstraintLayout tooltip = (ConstraintLayout) rootView;

      id = R.id.tooltip_arrow_bottom;
      View tooltipArrowBottom = ViewBindings.findChildViewById(rootView, id);
      if (tooltipArrowBottom == null) {
        break missingId;
      }

      id = R.id.tooltip_arrow_top;
      View tooltipArrowTop = ViewBindings.findChildViewById(rootView, id);
      if (tooltipArrowTop == null) {
        break missingId;
      }

      id = R.id.tooltip_bubble;
      LinearLayout tooltipBubble = ViewBindings.findChildViewById(rootView, id);
      if (tooltipBubble == null) {
        break missingId;
      }

      id = R.id.tooltip_button;
      Button tooltipButton = ViewBindings.findChildViewById(rootView, id);
      if (tooltipButton == null) {
        break missingId;
      }

      id = R.id.tooltip_text;
      TextView tooltipText = ViewBindings.findChildViewById(rootView, id);
      if (tooltipText == null) {
        break missingId;
      }

      id = R.id.tooltip_title;
      TextView tooltipTitle = ViewBindings.findChildViewById(rootView, id);
      if (tooltipTitle == null) {
        break missingId;
      }

      // Argument order must match the private constructor, where close through tooltipTitle follow
      // the alphabetical order of the fields.
      return new ViewTooltipBinding((ConstraintLayout) rootView, close, closeImage,
          guidelineBottom, guidelineTop, tooltip, tooltipArrowBottom, tooltipArrowTop,
          tooltipBubble, tooltipButton, tooltipText, tooltipTitle);
    }
    // Example: if tooltip_button is absent, the seven earlier lookups succeeded and id was last
    // set to R.id.tooltip_button, so the message names tooltip_button and the text and title ids
    // are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
