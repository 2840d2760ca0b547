/*
 * Gives typed access to the content-source screen layout, whose root is a NestedScrollView holding
 * an HTML description view, two attachment images, a preview holder and a name label. Both inflate
 * overloads end in bind, which resolves every child once and stores it in a final field, so
 * callers never repeat the lookups. If any required child is absent, no instance is built and bind
 * throws a NullPointerException naming the first missing ID.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;
import com.qualadex.android.ui.ContentWebView;

public final class FragmentContentSourceBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final NestedScrollView assetDescription;

  @NonNull
  public final ContentWebView descriptionHtml;

  @NonNull
  public final ImageView featuredAttachment;

  @NonNull
  public final ConstraintLayout holderPreview;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView previewAttachment;

  @NonNull
  public final CardView previewAttachmentHolder;

  private FragmentContentSourceBinding(@NonNull NestedScrollView rootView,
      @NonNull NestedScrollView assetDescription, @NonNull ContentWebView descriptionHtml,
      @NonNull ImageView featuredAttachment, @NonNull ConstraintLayout holderPreview,
      @NonNull TextView name, @NonNull ImageView previewAttachment,
      @NonNull CardView previewAttachmentHolder) {
    this.rootView = rootView;
    this.assetDescription = assetDescription;
    this.descriptionHtml = descriptionHtml;
    this.featuredAttachment = featuredAttachment;
    this.holderPreview = holderPreview;
    this.name = name;
    this.previewAttachment = previewAttachment;
    this.previewAttachmentHolder = previewAttachmentHolder;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContentSourceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContentSourceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout's own root rather than the parent,
    // and bind must receive that root. Attaching is then done by hand, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_content_source, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContentSourceBinding bind(@NonNull View rootView) {
    // The root also serves as assetDescription, so it needs no lookup. A root of another type
    // fails here with ClassCastException before any child is searched.
    NestedScrollView assetDescription = (NestedScrollView) rootView;

    int id;
    // Each step sets id before looking beneath the root, so a break leaves id at the first missing
    // view. Example: if description_html is found but featured_attachment is absent, id is
    // R.id.featured_attachment and the message ends in id/featured_attachment.
    missingId: {
      id = R.id.description_html;
      ContentWebView descriptionHtml = ViewBindings.findChildViewById(rootView, id);
      if (descriptionHtml == null) {
        break missingId;
      }

      id = R.id.featured_attachment;
      ImageView featuredAttachment = ViewBindings.findChildViewById(rootView, id);
      if (featuredAttachment == null) {
        break missingId;
      }

      id = R.id.holder_preview;
      ConstraintLayout holderPreview = ViewBindings.findChildViewById(rootView, id);
      if (holderPreview == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.preview_attachment;
      ImageView previewAttachment = ViewBindings.findChildViewById(rootView, id);
      if (previewAttachment == null) {
        break missingId;
      }

      id = R.id.preview_attachment_holder;
      CardView previewAttachmentHolder = ViewBindings.findChildViewById(rootView, id);
      if (previewAttachmentHolder == null) {
        break missingId;
      }

      return new FragmentContentSourceBinding((NestedScrollView) rootView, assetDescription,
          descriptionHtml, featuredAttachment, holderPreview, name, previewAttachment,
          previewAttachmentHolder);
    }
    // This line is reached only by a break. getResourceName turns the numeric ID into its
    // package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
