/*
 * Holds the views of a card-shaped widget: the root CardView plus two text views and an icon
 * inside it. inflate builds the tree from the layout resource and passes it to bind. bind treats
 * the root itself as the card, then finds the three children under it. It either returns the
 * holder or throws with the resource name of the first child it could not find.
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

public final class FragmentWidgetPossibilityOfPassingBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView popCard;

  @NonNull
  public final TextView popDetails;

  @NonNull
  public final ImageView popIcon;

  @NonNull
  public final TextView popTitle;

  private FragmentWidgetPossibilityOfPassingBinding(@NonNull CardView rootView,
      @NonNull CardView popCard, @NonNull TextView popDetails, @NonNull ImageView popIcon,
      @NonNull TextView popTitle) {
    this.rootView = rootView;
    this.popCard = popCard;
    this.popDetails = popDetails;
    this.popIcon = popIcon;
    this.popTitle = popTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWidgetPossibilityOfPassingBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWidgetPossibilityOfPassingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is asked never to attach. If attachToParent is true, the view is added to
    // parent manually afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_widget_possibility_of_passing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWidgetPossibilityOfPassingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // popCard is the root view itself, so no lookup is done and no id is recorded for it. The
      // cast throws ClassCastException if the root is not a CardView.
      CardView popCard = (CardView) rootView;

      // From here the lookups go pop_details, pop_icon, pop_title. The first one not found ends
      // the block with id set to that view.
      id = R.id.pop_details;
      TextView popDetails = ViewBindings.findChildViewById(rootView, id);
      if (popDetails == null) {
        break missingId;
      }

      id = R.id.pop_icon;
      ImageView popIcon = ViewBindings.findChildViewById(rootView, id);
      if (popIcon == null) {
        break missingId;
      }

      id = R.id.pop_title;
      TextView popTitle = ViewBindings.findChildViewById(rootView, id);
      if (popTitle == null) {
        break missingId;
      }

      // rootView and popCard refer to the same object, so getRoot and the popCard field return the
      // same card.
      return new FragmentWidgetPossibilityOfPassingBinding((CardView) rootView, popCard, popDetails,
          popIcon, popTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
