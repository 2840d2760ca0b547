/*
 * Holds the three views of a widget made of a calendar image and two text views under a
 * ConstraintLayout root. inflate builds the tree from its layout resource and passes it to bind.
 * bind finds each child in turn and returns a holder whose fields are all non-null. If any child
 * is not found, bind throws a NullPointerException carrying that child's resource name.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;

public final class FragmentWidgetRateLimitBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView calendar;

  @NonNull
  public final TextView rateLimitText;

  @NonNull
  public final TextView upgradeText;

  private FragmentWidgetRateLimitBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView calendar, @NonNull TextView rateLimitText, @NonNull TextView upgradeText) {
    this.rootView = rootView;
    this.calendar = calendar;
    this.rateLimitText = rateLimitText;
    this.upgradeText = upgradeText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWidgetRateLimitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWidgetRateLimitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself. With attachToParent true, the root is added to
    // parent below, so parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_widget_rate_limit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWidgetRateLimitBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump to one shared error path. id is updated before
    // each search, so it always records the view being sought.
    missingId: {
      id = R.id.calendar;
      ImageView calendar = ViewBindings.findChildViewById(rootView, id);
      if (calendar == null) {
        break missingId;
      }

      id = R.id.rate_limit_text;
      TextView rateLimitText = ViewBindings.findChildViewById(rootView, id);
      if (rateLimitText == null) {
        break missingId;
      }

      id = R.id.upgrade_text;
      TextView upgradeText = ViewBindings.findChildViewById(rootView, id);
      if (upgradeText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root of the given view is not a
      // ConstraintLayout.
      return new FragmentWidgetRateLimitBinding((ConstraintLayout) rootView, calendar,
          rateLimitText, upgradeText);
    }
    // For example, if calendar and rate_limit_text exist but upgrade_text does not, id equals
    // R.id.upgrade_text here and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
