/*
 * Holds the views of a widget layout whose root is a FrameLayout: an included header, a
 * LinearLayoutCompat item holder and a clickable frame. Callers get an instance from inflate,
 * which builds the view tree and passes it to bind. bind then looks up each child, wraps the
 * header in its own binding, and either returns the filled holder or throws naming the first
 * absent view.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;

public final class FragmentWidgetPerformanceOverallBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This is a binding for the included header layout rather than a raw view, so its children are
   * already resolved.
   */
  @NonNull
  public final WidgetHeaderBinding header;

  @NonNull
  public final LinearLayoutCompat itemHolder;

  @NonNull
  public final FrameLayout widgetClick;

  private FragmentWidgetPerformanceOverallBinding(@NonNull FrameLayout rootView,
      @NonNull WidgetHeaderBinding header, @NonNull LinearLayoutCompat itemHolder,
      @NonNull FrameLayout widgetClick) {
    this.rootView = rootView;
    this.header = header;
    this.itemHolder = itemHolder;
    this.widgetClick = widgetClick;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWidgetPerformanceOverallBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWidgetPerformanceOverallBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attach and adds the view below instead. The parent is
    // still given so the root gets layout params for that container. With attachToParent true,
    // parent must not be null because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_widget_performance_overall, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWidgetPerformanceOverallBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so on a break it still holds the view that was absent. For
    // example, if item_holder is missing, the header is already bound and the exception reports
    // item_holder.
    missingId: {
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      WidgetHeaderBinding binding_header = WidgetHeaderBinding.bind(header);

      id = R.id.item_holder;
      LinearLayoutCompat itemHolder = ViewBindings.findChildViewById(rootView, id);
      if (itemHolder == null) {
        break missingId;
      }

      id = R.id.widget_click;
      FrameLayout widgetClick = ViewBindings.findChildViewById(rootView, id);
      if (widgetClick == null) {
        break missingId;
      }

      return new FragmentWidgetPerformanceOverallBinding((FrameLayout) rootView, binding_header,
          itemHolder, widgetClick);
    }
    // This line is reached only through a break. getResourceName turns the numeric id into its
    // full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
