/*
 * Shows a single attachment in a fullscreen, flingable dialog by hosting a PlayerFragment in the
 * container provided by BaseFlingableDialogFragment. The attachment id travels in the arguments,
 * is resolved to an AttachmentAsset in onCreate, and is handed to the player in onViewCreated
 * inside a NavigationItemAsset's extra bundle. On dismissal the player is told to finish, and the
 * close button is hidden while the device is in landscape.
 */
package com.qualadex.android.dialog;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.fragment.PlayerFragment;
import com.qualadex.android.model.AttachmentAsset;
import com.qualadex.android.model.NavigationItemAsset;

public class AVDialogFragment extends BaseFlingableDialogFragment {
    private static final String ARGS_ATTACHMENT_ID = "args_attachment_id";

    /**
     * Null when the fragment has no arguments; it is then passed on to the player as a null
     * parcelable.
     */
    private AttachmentAsset mAttachmentAsset;

    /**
     * Creates a new instance of this dialog fragment.
     *
     * @param attachmentAssetId The associated {@link AttachmentAsset} id to be referenced.
     * @return An instance of this {@link AVDialogFragment}.
     */
    public static AVDialogFragment newInstance(int attachmentAssetId) {
        Debug.v("attachmentAssetId: %s", attachmentAssetId);
        Bundle args = new Bundle();
        args.putInt(ARGS_ATTACHMENT_ID, attachmentAssetId);
        AVDialogFragment dialogFragment = new AVDialogFragment();
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    private void setCloseButtonVisibility(@NonNull Configuration configuration) {
        // For example, landscape gives GONE, while portrait or undefined orientation gives
        // VISIBLE.
        mCloseButton.setVisibility(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setCloseButtonVisibility(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first because it assigns mContext, which loadAttachment needs.
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A missing key reads as 0, Bundle's default for getInt.
            int attachmentAssetId = args.getInt(ARGS_ATTACHMENT_ID);
            mAttachmentAsset = AssetHelper.loadAttachment(mContext, attachmentAssetId);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The base class notifies its dismiss listener here, before the player is told to finish.
        super.onDismiss(dialog);
        // We must notify the PlayerFragment that it is finishing so that it can do its onFinish logic.
        Fragment fragment = getChildFragmentManager().findFragmentById(mFlingContainer.getId());
        if (fragment instanceof PlayerFragment) {
            ((PlayerFragment) fragment).notifyFinish();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must follow super.onViewCreated, which assigns mCloseButton and mFlingContainer; both
        // are null before it.
        setCloseButtonVisibility(getResources().getConfiguration());
        NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
        Bundle args = navigationItemAsset.getExtraBundle();
        args.putParcelable("key_extra_bundle_asset", mAttachmentAsset);
        PlayerFragment playerFragment = PlayerFragment.newInstance(navigationItemAsset);
        // replace rather than add, so the container holds only the new player; allowing state loss
        // lets the commit run even after state has been saved.
        getChildFragmentManager()
                .beginTransaction()
                .replace(mFlingContainer.getId(), playerFragment)
                .commitAllowingStateLoss();
    }
}
