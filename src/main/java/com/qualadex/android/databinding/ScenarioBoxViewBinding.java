/*
 * Binds a scenario box card: a MaterialCardView root holding an arrow icon, a hide/show text, an
 * expand-collapse view and a ContentSmartView for the content. bind checks four children by ID and
 * uses the card itself for the fifth field, so scenarioBoxView and getRoot refer to the same
 * object.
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

import com.google.android.material.card.MaterialCardView;
import com.qualadex.android.R;
import com.qualadex.android.ui.ContentSmartView;

public final class ScenarioBoxViewBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView scenarioBoxArrow;

  @NonNull
  public final ContentSmartView scenarioBoxContent;

  @NonNull
  public final View scenarioBoxExpandCollapseView;

  @NonNull
  public final TextView scenarioBoxHideShow;

  /**
   * The same object as rootView, exposed as a public field next to the children.
   */
  @NonNull
  public final MaterialCardView scenarioBoxView;

  private ScenarioBoxViewBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView scenarioBoxArrow, @NonNull ContentSmartView scenarioBoxContent,
      @NonNull View scenarioBoxExpandCollapseView, @NonNull TextView scenarioBoxHideShow,
      @NonNull MaterialCardView scenarioBoxView) {
    this.rootView = rootView;
    this.scenarioBoxArrow = scenarioBoxArrow;
    this.scenarioBoxContent = scenarioBoxContent;
    this.scenarioBoxExpandCollapseView = scenarioBoxExpandCollapseView;
    this.scenarioBoxHideShow = scenarioBoxHideShow;
    this.scenarioBoxView = scenarioBoxView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ScenarioBoxViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScenarioBoxViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.scenario_box_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScenarioBoxViewBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its ID kept in id, so the error can name it.
    int id;
    missingId: {
      // Lookups go arrow, content, expand-collapse view, hide/show text, and the first missing one
      // is reported; an absent content view gives a message naming scenario_box_content even if
      // the later two are also missing.
      id = R.id.scenario_box_arrow;
      ImageView scenarioBoxArrow = ViewBindings.findChildViewById(rootView, id);
      if (scenarioBoxArrow == null) {
        break missingId;
      }

      id = R.id.scenario_box_content;
      // The declared type casts the found view, so a different view type under this ID throws
      // ClassCastException.
      ContentSmartView scenarioBoxContent = ViewBindings.findChildViewById(rootView, id);
      if (scenarioBoxContent == null) {
        break missingId;
      }

      id = R.id.scenario_box_expand_collapse_view;
      View scenarioBoxExpandCollapseView = ViewBindings.findChildViewById(rootView, id);
      if (scenarioBoxExpandCollapseView == null) {
        break missingId;
      }

      id = R.id.scenario_box_hide_show;
      TextView scenarioBoxHideShow = ViewBindings.findChildViewById(rootView, id);
      if (scenarioBoxHideShow == null) {
        break missingId;
      }

      // The root is cast rather than searched for, because the child lookup covers only the
      // descendants of rootView, not rootView itself; a root that is not a MaterialCardView throws
      // ClassCastException here.
      MaterialCardView scenarioBoxView = (MaterialCardView) rootView;

      return new ScenarioBoxViewBinding((MaterialCardView) rootView, scenarioBoxArrow,
          scenarioBoxContent, scenarioBoxExpandCollapseView, scenarioBoxHideShow, scenarioBoxView);
    }
    // Reached only after a break, so id always holds the ID of a child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
