package com.qualadex.android.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.model.AttachmentAsset;

/**
 * Shows one attachment image in a zoomable PhotoView inside the flingable container supplied by
 * the base class.
 */
public class ImagesDialogFragment extends BaseFlingableDialogFragment {
    private static final String KEY_ASSET = "key_asset";
    private PhotoView mPhotoView;
    private AttachmentAsset mAttachment;

    /**
     * Shows the missing image indicator.
     */
    private void displayImageDownloadError() {
        Debug.v("Displaying download error");
        // The missing image view must exist in the layout before this runs, so this is only safe
        // once the dialog layout is inflated.
        View view = mDialogLayout.findViewById(R.id.missing_image);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Use the glide library to build an image from an attachment.
     */
    private void loadImage() {
        Debug.v("attachmentAsset: %s", mAttachment);

        // Verify if attachment is available.
        if (mAttachment == null) {
            displayImageDownloadError();
            return;
        }

        // Validate imageUrl.
        final String imageUrl = Utils.getImagePreviewUrl(mContext, mAttachment, 1);
        // A null or empty URL shows the error indicator instead of handing Glide a request that
        // cannot succeed.
        if (TextUtils.isEmpty(imageUrl)) {
            displayImageDownloadError();
            return;
        }

        // Create listener to react when the image is ready or loading fails.
        RequestListener<Drawable> listener = new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
                Debug.v();

                // Something went wrong.
                displayImageDownloadError();
                // Returning false lets Glide go on and apply any error placeholder to the target.
                return false;
            }

            @Override
            public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                Debug.v("Image loaded: %s", imageUrl);

                // Use image URL for accessibility.
                mPhotoView.setContentDescription(imageUrl);
                // Returning false lets Glide set the drawable on the PhotoView itself.
                return false;
            }
        };

        // Build image.
        Glide.with(mContext)
                .load(imageUrl)
                .listener(listener)
                .into(mPhotoView);
    }

    /**
     * Creates a new instance of the ImagesDialogFragment for the given attachment.
     *
     * @param attachmentAsset The asset for the Attachment
     * @return A new instance of this DialogFragment.
     */
    public static ImagesDialogFragment newInstance(AttachmentAsset attachmentAsset) {
        Debug.v("attachmentAssets: %s", attachmentAsset);

        // Add required arguments as a bundle in the fragment.
        ImagesDialogFragment dialogFragment = new ImagesDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_ASSET, attachmentAsset);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get the attachment.
        Bundle args = getArguments();
        if (args != null) {
            // mAttachment stays null when there are no arguments, and loadImage then shows the
            // missing image indicator.
            mAttachment = args.getParcelable(KEY_ASSET);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Inflate image instructions.
        ViewStub viewStub = view.findViewById(R.id.image_instructions);
        viewStub.inflate();

        // Create PhotoView.
        mPhotoView = new PhotoView(mContext);
        mPhotoView.setId(R.id.image);
        mFlingContainer.addView(mPhotoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Attempt to load image.
        loadImage();
    }
}
