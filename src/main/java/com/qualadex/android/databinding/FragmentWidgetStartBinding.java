/*
 * Connects the fragment_widget_start layout to typed view references: inflate builds the view
 * tree, optionally attaches it to a parent, and hands the root to bind, which looks up each
 * required child by id. The root card is exposed both through getRoot and as startWidget, so those
 * two refer to the same view. If a required child is absent, bind stops at the first one missing
 * in the order it checks them and throws a NullPointerException naming that resource.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.qualadex.android.R;
import com.qualadex.android.ui.ContentSmartView;

public final class FragmentWidgetStartBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final MaterialCardView cardQuestion;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView info;

  @NonNull
  public final ContentSmartView question;

  @NonNull
  public final MaterialCardView startWidget;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private FragmentWidgetStartBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton button, @NonNull MaterialCardView cardQuestion,
      @NonNull ImageView icon, @NonNull ImageView info, @NonNull ContentSmartView question,
      @NonNull MaterialCardView startWidget, @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.button = button;
    this.cardQuestion = cardQuestion;
    this.icon = icon;
    this.info = info;
    this.question = question;
    this.startWidget = startWidget;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWidgetStartBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWidgetStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent only so layout params can be resolved, and keeps attachToRoot false, because
    // with true LayoutInflater would return the parent rather than the layout's root and bind
    // would search the wrong view.
    View root = inflater.inflate(R.layout.fragment_widget_start, parent, false);
    if (attachToParent) {
      // A non-null parent is required whenever attachToParent is true, since addView is called on
      // it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWidgetStartBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.button;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.card_question;
      MaterialCardView cardQuestion = ViewBindings.findChildViewById(rootView, id);
      if (cardQuestion == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.info;
      ImageView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.question;
      ContentSmartView question = ViewBindings.findChildViewById(rootView, id);
      if (question == null) {
        break missingId;
      }

      // The root card is the startWidget view itself, so it is cast rather than looked up among
      // the children and can never be reported missing; a root of another type makes the cast
      // throw ClassCastException.
      MaterialCardView startWidget = (MaterialCardView) rootView;

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new FragmentWidgetStartBinding((MaterialCardView) rootView, button, cardQuestion, icon,
          info, question, startWidget, subtitle, title);
    }
    // Turns the id left at the break into its package:type/entry resource name; for example, a
    // layout lacking only subtitle gets past the first five checks and reports the subtitle id
    // here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
