/*
 * Wraps the fragment_possibility_of_passing_stats layout in an object holding its scroll-view
 * root, a header binding, a LinearLayout and a PossibilityOfPassingView. inflate creates the tree
 * and passes its root to bind. bind fetches the three required children by id and throws on the
 * first one missing. Instances come only from bind, so all four references are non-null and fixed.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;
import com.qualadex.android.ui.PossibilityOfPassingView;

public final class FragmentPossibilityOfPassingStatsBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ViewPossibilityOfPassingHeaderBinding popMessageHeader;

  @NonNull
  public final LinearLayout popStatsHolder;

  /**
   * If a view with this id is of another class, bind throws ClassCastException when it assigns the
   * lookup result, not the missing-view error.
   */
  @NonNull
  public final PossibilityOfPassingView possibilityOfPassing;

  private FragmentPossibilityOfPassingStatsBinding(@NonNull NestedScrollView rootView,
      @NonNull ViewPossibilityOfPassingHeaderBinding popMessageHeader,
      @NonNull LinearLayout popStatsHolder, @NonNull PossibilityOfPassingView possibilityOfPassing) {
    this.rootView = rootView;
    this.popMessageHeader = popMessageHeader;
    this.popStatsHolder = popStatsHolder;
    this.possibilityOfPassing = possibilityOfPassing;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPossibilityOfPassingStatsBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPossibilityOfPassingStatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the new root rather than the parent, which bind needs;
    // attaching happens by hand afterwards. attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_possibility_of_passing_stats, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPossibilityOfPassingStatsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.pop_message_header;
      View popMessageHeader = ViewBindings.findChildViewById(rootView, id);
      if (popMessageHeader == null) {
        break missingId;
      }
      // The nested bind runs before pop_stats_holder is looked up, so a broken header layout fails
      // here, ahead of any later missing view.
      ViewPossibilityOfPassingHeaderBinding binding_popMessageHeader = ViewPossibilityOfPassingHeaderBinding.bind(popMessageHeader);

      id = R.id.pop_stats_holder;
      LinearLayout popStatsHolder = ViewBindings.findChildViewById(rootView, id);
      if (popStatsHolder == null) {
        break missingId;
      }

      id = R.id.possibility_of_passing;
      PossibilityOfPassingView possibilityOfPassing = ViewBindings.findChildViewById(rootView, id);
      if (possibilityOfPassing == null) {
        break missingId;
      }

      // Casting the root fails unless the layout's top element is a NestedScrollView.
      return new FragmentPossibilityOfPassingStatsBinding((NestedScrollView) rootView,
          binding_popMessageHeader, popStatsHolder, possibilityOfPassing);
    }
    // With only possibility_of_passing absent, id still holds that id, and the message ends with
    // its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
