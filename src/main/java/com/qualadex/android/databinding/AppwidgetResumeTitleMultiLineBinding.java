/*
 * Wraps a layout made of a single TextView, so the root and the title field are the same view
 * object. Both inflate overloads end in bind, which only checks for null and casts, since there is
 * no child to look up.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.qualadex.android.R;

public final class AppwidgetResumeTitleMultiLineBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView title;

  /**
   * When built by bind, both arguments are the same instance.
   */
  private AppwidgetResumeTitleMultiLineBinding(@NonNull TextView rootView,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static AppwidgetResumeTitleMultiLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppwidgetResumeTitleMultiLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps inflate returning the TextView itself instead of parent. Attaching is done
    // afterwards only when asked, and a null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.appwidget_resume_title_multi_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppwidgetResumeTitleMultiLineBinding bind(@NonNull View rootView) {
    // A null root fails here with the message rootView, rather than a null being cast through.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView throws ClassCastException here.
    TextView title = (TextView) rootView;

    return new AppwidgetResumeTitleMultiLineBinding((TextView) rootView, title);
  }
}
