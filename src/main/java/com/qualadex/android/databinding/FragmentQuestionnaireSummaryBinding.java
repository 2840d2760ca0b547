/*
 * Binds the questionnaire summary screen to typed fields: inflate builds the tree, and bind finds
 * a begin button, a card, a web content view and a title by id below a FrameLayout root, returning
 * them together or throwing for the first one missing.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;
import com.qualadex.android.ui.ContentWebView;

public final class FragmentQuestionnaireSummaryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button beginButton;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ContentWebView contentWebView;

  @NonNull
  public final TextView title;

  private FragmentQuestionnaireSummaryBinding(@NonNull FrameLayout rootView,
      @NonNull Button beginButton, @NonNull CardView cardView,
      @NonNull ContentWebView contentWebView, @NonNull TextView title) {
    this.rootView = rootView;
    this.beginButton = beginButton;
    this.cardView = cardView;
    this.contentWebView = contentWebView;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQuestionnaireSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuestionnaireSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed to the inflater only so the root's layout params match it; the root is
    // attached, if asked, by addView below.
    View root = inflater.inflate(R.layout.fragment_questionnaire_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuestionnaireSummaryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.begin_button;
      Button beginButton = ViewBindings.findChildViewById(rootView, id);
      if (beginButton == null) {
        break missingId;
      }

      // Here the CardView is a child found by id rather than the root, so a missing card_view is
      // reported like any other view.
      id = R.id.card_view;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      // Lookups run in a fixed order, begin_button, card_view, content_web_view, title; only the
      // first missing one is named, so lacking content_web_view and title gives a message naming
      // content_web_view.
      id = R.id.content_web_view;
      ContentWebView contentWebView = ViewBindings.findChildViewById(rootView, id);
      if (contentWebView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after all four views are found, so a root of another
      // type throws ClassCastException instead of the missing-view error.
      return new FragmentQuestionnaireSummaryBinding((FrameLayout) rootView, beginButton, cardView,
          contentWebView, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
