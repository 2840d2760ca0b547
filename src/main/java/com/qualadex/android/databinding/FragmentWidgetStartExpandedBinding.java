/*
 * Binds the fragment_widget_start_expanded layout, whose root is a ConstraintLayout, to typed
 * references for a button, a close image, a content view and the scroll view holding it. Either
 * inflate overload builds the tree and delegates to bind, which checks the four child ids in a
 * fixed order. On the first absent id it throws a NullPointerException carrying that id's resource
 * name.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;
import com.qualadex.android.ui.ContentSmartView;

public final class FragmentWidgetStartExpandedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final ImageView close;

  @NonNull
  public final ContentSmartView content;

  @NonNull
  public final NestedScrollView contentHolder;

  private FragmentWidgetStartExpandedBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button button, @NonNull ImageView close, @NonNull ContentSmartView content,
      @NonNull NestedScrollView contentHolder) {
    this.rootView = rootView;
    this.button = button;
    this.close = close;
    this.content = content;
    this.contentHolder = contentHolder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWidgetStartExpandedBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWidgetStartExpandedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflated root, not the parent, is returned and passed to
    // bind; attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_widget_start_expanded, parent, false);
    if (attachToParent) {
      // Reached only with attachToParent true, which requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWidgetStartExpandedBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.content;
      ContentSmartView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.content_holder;
      NestedScrollView contentHolder = ViewBindings.findChildViewById(rootView, id);
      if (contentHolder == null) {
        break missingId;
      }

      // All four children were found; the root is cast to ConstraintLayout, which throws if the
      // layout's root has another type.
      return new FragmentWidgetStartExpandedBinding((ConstraintLayout) rootView, button, close,
          content, contentHolder);
    }
    // id still holds the last id assigned, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
