/*
 * Turns the fragment_possibility_of_passing_message layout into one object that holds its
 * scroll-view root, two buttons, title and body texts, and a nested header binding. Both inflate
 * overloads build the view tree and hand its root to bind. bind looks up each required child by id
 * in a fixed order and stops on the first one absent. Only bind calls the private constructor, so
 * every instance holds non-null views that are stored once and never replaced.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;

public final class FragmentPossibilityOfPassingMessageBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Button popButtonNegative;

  @NonNull
  public final Button popButtonPositive;

  @NonNull
  public final TextView popMessageBody;

  @NonNull
  public final ViewPossibilityOfPassingHeaderBinding popMessageHeader;

  @NonNull
  public final TextView popMessageTitle;

  private FragmentPossibilityOfPassingMessageBinding(@NonNull NestedScrollView rootView,
      @NonNull Button popButtonNegative, @NonNull Button popButtonPositive,
      @NonNull TextView popMessageBody, @NonNull ViewPossibilityOfPassingHeaderBinding popMessageHeader,
      @NonNull TextView popMessageTitle) {
    this.rootView = rootView;
    this.popButtonNegative = popButtonNegative;
    this.popButtonPositive = popButtonPositive;
    this.popMessageBody = popMessageBody;
    this.popMessageHeader = popMessageHeader;
    this.popMessageTitle = popMessageTitle;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPossibilityOfPassingMessageBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build the root's layout params from, and
    // the new root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPossibilityOfPassingMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, because with true the inflater returns the parent, not the
    // new root, and bind would search the wrong tree. A non-null parent still supplies the root's
    // layout params. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.fragment_possibility_of_passing_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPossibilityOfPassingMessageBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.pop_button_negative;
      Button popButtonNegative = ViewBindings.findChildViewById(rootView, id);
      if (popButtonNegative == null) {
        break missingId;
      }

      id = R.id.pop_button_positive;
      Button popButtonPositive = ViewBindings.findChildViewById(rootView, id);
      if (popButtonPositive == null) {
        break missingId;
      }

      id = R.id.pop_message_body;
      TextView popMessageBody = ViewBindings.findChildViewById(rootView, id);
      if (popMessageBody == null) {
        break missingId;
      }

      id = R.id.pop_message_header;
      View popMessageHeader = ViewBindings.findChildViewById(rootView, id);
      if (popMessageHeader == null) {
        break missingId;
      }
      // The header is bound here, before pop_message_title is checked, so a fault inside the
      // header layout is raised by its own bind first.
      ViewPossibilityOfPassingHeaderBinding binding_popMessageHeader = ViewPossibilityOfPassingHeaderBinding.bind(popMessageHeader);

      id = R.id.pop_message_title;
      TextView popMessageTitle = ViewBindings.findChildViewById(rootView, id);
      if (popMessageTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a NestedScrollView.
      return new FragmentPossibilityOfPassingMessageBinding((NestedScrollView) rootView,
          popButtonNegative, popButtonPositive, popMessageBody, binding_popMessageHeader,
          popMessageTitle);
    }
    // id still holds the last id tried. If the positive button is absent, the message names
    // pop_button_positive in the package:id/entry form that getResourceName returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
