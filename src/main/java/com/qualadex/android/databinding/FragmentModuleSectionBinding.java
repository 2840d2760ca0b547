/*
 * Binds the module-section layout, a scrollable root holding a title, completion text, divider and
 * content view, to typed fields. inflate creates the tree, optionally attaches it to a parent, and
 * passes it to bind. bind looks up each child by id, and only when all four are found does it
 * build the binding. The fields are final and set once, so the object keeps the same views for its
 * whole life.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;
import com.qualadex.android.ui.ContentSmartView;

public final class FragmentModuleSectionBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView complete;

  @NonNull
  public final ContentSmartView description;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView title;

  private FragmentModuleSectionBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView complete, @NonNull ContentSmartView description, @NonNull View divider,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.complete = complete;
    this.description = description;
    this.divider = divider;
    this.title = title;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentModuleSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentModuleSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_module_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentModuleSectionBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump out with id still holding the id being
    // searched. Lookups run in the order complete, description, divider, title, so if both
    // description and title are absent, the error names description.
    missingId: {
      id = R.id.complete;
      TextView complete = ViewBindings.findChildViewById(rootView, id);
      if (complete == null) {
        break missingId;
      }

      id = R.id.description;
      ContentSmartView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new FragmentModuleSectionBinding((NestedScrollView) rootView, complete, description,
          divider, title);
    }
    // Converts the id that failed into its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
