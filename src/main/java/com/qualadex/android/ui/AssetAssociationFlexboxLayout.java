/*
 * Builds a wrapping row of buttons from the associations of one asset context. An association
 * qualifies when its display type is null or "button_after", ignoring case, and the row is sorted
 * by each association's order value. Before its button is made, an audio or video attachment gets
 * the owning asset's id and an association resource type put into its source properties map. A
 * click opens the association through Utils and only then tells the optional listener. Each call
 * to setAssociations replaces all earlier buttons, and the layout hides itself when no association
 * qualifies.
 */
package com.qualadex.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.flexbox.FlexboxLayout;
import com.qualadex.android.Debug;
import com.qualadex.android.MediaHelper;
import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.model.AssetAssociable;
import com.qualadex.android.model.AttachmentAsset;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

public class AssetAssociationFlexboxLayout extends FlexboxLayout {

    //******************************************************************************
    // INTERFACE
    //******************************************************************************

    public interface AssetAssociableClickedListener {
        /**
         * Called after Utils.openAssetAssociation has run for the clicked item, with the same
         * object the button was built from.
         */
        void onAssetAssociableClicked(AssetAssociable assetAssociable);
    }

    //******************************************************************************
    // CONSTRUCTORS
    //******************************************************************************

    public AssetAssociationFlexboxLayout(Context context) {
        super(context);
        Debug.v();
    }

    public AssetAssociationFlexboxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        Debug.v();
    }

    public AssetAssociationFlexboxLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Debug.v();
    }

    //******************************************************************************
    // PUBLIC METHODS
    //******************************************************************************

    public void setAssociations(@NonNull ArrayList<AssetAssociable> assetAssociables, @NonNull String assetAContext, int assetAId, @Nullable AssetAssociableClickedListener assetAssociableClickedListener) {
        Debug.v();
        // Clearing first keeps repeated calls from stacking buttons from earlier lists.
        removeAllViews();
        ArrayList<AssetAssociable> buttonAssetAssociables = new ArrayList<>();
        // A null display type also passes, since equalsAnyIgnoreCase matches a null value against
        // the null search entry; assetAContext must be non-null because equalsIgnoreCase is called
        // on it.
        for (AssetAssociable assetAssociable : assetAssociables) {
            // Keep associations for this context that are shown as buttons.
            if (assetAContext.equalsIgnoreCase(assetAssociable.getAssetAssociationAssetAContext()) &&
                    StringUtils.equalsAnyIgnoreCase(assetAssociable.getAssetAssociationDisplayType(), null, "button_after")) {
                buttonAssetAssociables.add(assetAssociable);
            }
        }
        // List sorting is stable, so items with equal order keep their input order: orders 3, 1, 1
        // become 1, 1, 3 with the two 1s unswapped.
        buttonAssetAssociables.sort(Comparator.comparingInt(AssetAssociable::getAssetAssociationOrder));
        for (AssetAssociable assetAssociable: buttonAssetAssociables) {
            Debug.v("assetAssociable: %s", assetAssociable);
            if (assetAssociable instanceof AttachmentAsset) {
                AttachmentAsset attachmentAsset = (AttachmentAsset) assetAssociable;
                if (MediaHelper.isAttachmentMediaTypeAudioVideo(attachmentAsset)) {
                    // Tag the source with the owning asset's id and the resource type.
                    HashMap<String, String> sourceProperties = attachmentAsset.getSourceProperties();
                    // The id goes in as decimal text, so 42 is stored as "42"; the keys and the
                    // type value come from string resources.
                    sourceProperties.put(getContext().getString(R.string.property_av_resource_id), String.valueOf(assetAId));
                    sourceProperties.put(getContext().getString(R.string.property_av_resource_type), getContext().getString(R.string.value_asset_association));
                }
            }
            // attachToRoot is false so the button's root gets this layout's params without being
            // attached yet; addView below attaches it once.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.asset_association_button, this, false);
            Button button = view.findViewById(R.id.button);
            button.setText(assetAssociable.getAssetAssociationButtonText());
            button.setOnClickListener(v -> {
                Utils.openAssetAssociation(getContext(), assetAssociable);
                if (assetAssociableClickedListener != null) {
                    assetAssociableClickedListener.onAssetAssociableClicked(assetAssociable);
                }
            });
            addView(view);
        }
        // GONE rather than INVISIBLE, so an empty row takes up no space.
        setVisibility(getChildCount() == 0 ? GONE : VISIBLE);
    }

}
