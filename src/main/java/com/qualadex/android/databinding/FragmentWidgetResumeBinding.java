/*
 * Holds the views of a resume widget under a ConstraintLayout root. These are an outer card, a
 * category title, a graphic in its own card, an included header, a lock icon, a ProgressMeter and
 * a progress label. inflate creates the view tree from its layout resource and passes it to bind.
 * bind resolves all eight children one after another, building the header's nested binding on the
 * way. It returns a holder with every field non-null, or throws a NullPointerException naming the
 * first child that was absent.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;
import com.qualadex.android.ui.ProgressMeter;

public final class FragmentWidgetResumeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView categoryName;

  @NonNull
  public final ImageView graphic;

  @NonNull
  public final CardView graphicHolder;

  /**
   * This is the binding of the included header layout, built in bind from the raw header view.
   */
  @NonNull
  public final WidgetHeaderBinding header;

  @NonNull
  public final ImageView lockIcon;

  @NonNull
  public final ProgressMeter progressMeter;

  @NonNull
  public final TextView progressText;

  private FragmentWidgetResumeBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cardView, @NonNull TextView categoryName, @NonNull ImageView graphic,
      @NonNull CardView graphicHolder, @NonNull WidgetHeaderBinding header,
      @NonNull ImageView lockIcon, @NonNull ProgressMeter progressMeter,
      @NonNull TextView progressText) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.categoryName = categoryName;
    this.graphic = graphic;
    this.graphicHolder = graphicHolder;
    this.header = header;
    this.lockIcon = lockIcon;
    this.progressMeter = progressMeter;
    this.progressText = progressText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWidgetResumeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWidgetResumeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, and attaching is done below with addView. Passing true
    // with a null parent therefore throws when addView is called.
    View root = inflater.inflate(R.layout.fragment_widget_resume, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWidgetResumeBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run card_view, category_name, graphic, graphic_holder, header, lock_icon,
    // progress_meter, progress_text. The first miss stops the rest. For example, if lock_icon and
    // progress_text are both missing, the five earlier views are found, the header is bound, and
    // the error names lock_icon.
    missingId: {
      id = R.id.card_view;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.category_name;
      TextView categoryName = ViewBindings.findChildViewById(rootView, id);
      if (categoryName == null) {
        break missingId;
      }

      id = R.id.graphic;
      ImageView graphic = ViewBindings.findChildViewById(rootView, id);
      if (graphic == null) {
        break missingId;
      }

      id = R.id.graphic_holder;
      CardView graphicHolder = ViewBindings.findChildViewById(rootView, id);
      if (graphicHolder == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // WidgetHeaderBinding.bind checks the header's own children, so a fault inside the header
      // surfaces here. The outer lookups after it are then never reached.
      WidgetHeaderBinding binding_header = WidgetHeaderBinding.bind(header);

      id = R.id.lock_icon;
      ImageView lockIcon = ViewBindings.findChildViewById(rootView, id);
      if (lockIcon == null) {
        break missingId;
      }

      id = R.id.progress_meter;
      ProgressMeter progressMeter = ViewBindings.findChildViewById(rootView, id);
      if (progressMeter == null) {
        break missingId;
      }

      id = R.id.progress_text;
      TextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      // The arguments must follow the constructor's parameter order. Swapping two views of the
      // same type, such as categoryName and progressText, would still compile but bind the wrong
      // view to a field.
      return new FragmentWidgetResumeBinding((ConstraintLayout) rootView, cardView, categoryName,
          graphic, graphicHolder, binding_header, lockIcon, progressMeter, progressText);
    }
    // Only a break reaches this line. id then holds the view last searched for, and
    // getResourceName expands it to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
