/*
 * Gives typed access to the views of the tooltip_card layout. inflate creates the tree and passes
 * its root to bind. bind resolves four children by id, takes the root itself as tooltipCard, and
 * throws if any child is missing. getRoot and tooltipCard return the same CardView.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;

public final class TooltipCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView tooltipAction;

  /**
   * Always the root view, set by the cast in bind.
   */
  @NonNull
  public final CardView tooltipCard;

  @NonNull
  public final ImageView tooltipIcon;

  @NonNull
  public final TextView tooltipText;

  @NonNull
  public final TextView tooltipTitle;

  private TooltipCardBinding(@NonNull CardView rootView, @NonNull TextView tooltipAction,
      @NonNull CardView tooltipCard, @NonNull ImageView tooltipIcon, @NonNull TextView tooltipText,
      @NonNull TextView tooltipTitle) {
    this.rootView = rootView;
    this.tooltipAction = tooltipAction;
    this.tooltipCard = tooltipCard;
    this.tooltipIcon = tooltipIcon;
    this.tooltipText = tooltipText;
    this.tooltipTitle = tooltipTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * The root must be a CardView, or the cast throws ClassCastException. Lookups run
   * tooltip_action, tooltip_icon, tooltip_text, tooltip_title, so a layout missing both the icon
   * and the title reports the icon.
   */
  @NonNull
  public static TooltipCardBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id still in "id".
    int id;
    missingId: {
      id = R.id.tooltip_action;
      TextView tooltipAction = ViewBindings.findChildViewById(rootView, id);
      if (tooltipAction == null) {
        break missingId;
      }

      // The cast comes after tooltip_action is found. A non-CardView root that also lacks
      // tooltip_action therefore throws the missing-view error first.
      CardView tooltipCard = (CardView) rootView;

      id = R.id.tooltip_icon;
      ImageView tooltipIcon = ViewBindings.findChildViewById(rootView, id);
      if (tooltipIcon == null) {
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

      return new TooltipCardBinding((CardView) rootView, tooltipAction, tooltipCard, tooltipIcon,
          tooltipText, tooltipTitle);
    }
    // id names the child that stopped the search, and getResourceName turns it into
    // package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static TooltipCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TooltipCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached, with parent used only for layout params; addView attaches it
    // when asked.
    View root = inflater.inflate(R.layout.tooltip_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
