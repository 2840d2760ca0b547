/*
 * Binds a layout whose root is a LinearLayout holding a frame, four progress bars and a text view,
 * and exposes each of them as a final field. Callers either go through one of the two inflate
 * overloads, which both end in bind, or pass an already inflated view to bind directly. bind looks
 * up every child by id before the constructor runs, so an instance never holds a missing view. The
 * first id that cannot be found aborts with an exception instead.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;

public final class AppwidgetResumeProgressHolderBinding implements ViewBinding {
  /**
   * Root of the layout, reachable only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ProgressBar progressBarGreen;

  @NonNull
  public final FrameLayout progressBarHolder;

  @NonNull
  public final ProgressBar progressBarRed;

  @NonNull
  public final ProgressBar progressBarYellow;

  @NonNull
  public final TextView progressText;

  private AppwidgetResumeProgressHolderBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar progressBar, @NonNull ProgressBar progressBarGreen,
      @NonNull FrameLayout progressBarHolder, @NonNull ProgressBar progressBarRed,
      @NonNull ProgressBar progressBarYellow, @NonNull TextView progressText) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.progressBarGreen = progressBarGreen;
    this.progressBarHolder = progressBarHolder;
    this.progressBarRed = progressBarRed;
    this.progressBarYellow = progressBarYellow;
    this.progressText = progressText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppwidgetResumeProgressHolderBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false gives the root no parent layout params and leaves it detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppwidgetResumeProgressHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, because with true it would return the parent
    // rather than the layout root that bind needs. The parent is still used to build layout
    // params. Attaching happens separately below, and a null parent with attachToParent true
    // throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.appwidget_resume_progress_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppwidgetResumeProgressHolderBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before the lookup, so breaking out of this labeled block leaves id
    // at the first view that was not found. For example, if both first bars are found but
    // progress_bar_holder is not, the exception names progress_bar_holder.
    missingId: {
      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_bar_green;
      ProgressBar progressBarGreen = ViewBindings.findChildViewById(rootView, id);
      if (progressBarGreen == null) {
        break missingId;
      }

      id = R.id.progress_bar_holder;
      FrameLayout progressBarHolder = ViewBindings.findChildViewById(rootView, id);
      if (progressBarHolder == null) {
        break missingId;
      }

      id = R.id.progress_bar_red;
      ProgressBar progressBarRed = ViewBindings.findChildViewById(rootView, id);
      if (progressBarRed == null) {
        break missingId;
      }

      id = R.id.progress_bar_yellow;
      ProgressBar progressBarYellow = ViewBindings.findChildViewById(rootView, id);
      if (progressBarYellow == null) {
        break missingId;
      }

      id = R.id.progress_text;
      TextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new AppwidgetResumeProgressHolderBinding((LinearLayout) rootView, progressBar,
          progressBarGreen, progressBarHolder, progressBarRed, progressBarYellow, progressText);
    }
    // getResourceName turns the numeric id into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
