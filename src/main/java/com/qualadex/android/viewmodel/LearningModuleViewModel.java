/*
 * Loads one learning module by id and finds the last asset marked "viewed", searching inside
 * grouping assets too. It marks the module completed when that position is the module's final
 * asset, then attaches the featured image. buildAssetIndexPath writes the position into the
 * module's CurrentAsset and then reads those same indices back for the completion check, so the
 * scan must finish first. A module that is not found is returned as null with no further work.
 */
package com.qualadex.android.viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.model.AssetAssociation;
import com.qualadex.android.model.AttachmentAsset;
import com.qualadex.android.model.GroupingAssetAssociation;
import com.qualadex.android.model.LearningModuleAsset;
import com.qualadex.android.model.ModuleSectionAsset;

import java.util.ArrayList;

public class LearningModuleViewModel  extends BaseViewModel<LearningModuleAsset> {
    /**
     * Set by setLearningModuleId; it stays 0 if that setter is never called.
     */
    private int mLearningModuleId;

    private void buildAssetIndexPath(@NonNull LearningModuleAsset learningModuleAsset) {
        Debug.v();

        LearningModuleAsset.CurrentAsset currentAsset = learningModuleAsset.getCurrentAsset();
        // Resets the position to section 0 with no asset index, so a module with nothing viewed
        // points at its first section.
        currentAsset.setIndices(0, null, null);

        ArrayList<ModuleSectionAsset> moduleSectionAssets = learningModuleAsset.getModuleSectionAssets();
        for (ModuleSectionAsset moduleSectionAsset : moduleSectionAssets) {
            int moduleSectionIdx = moduleSectionAssets.indexOf(moduleSectionAsset);
            ArrayList<AssetAssociation> assetAssociations = moduleSectionAsset.getSectionAssets();
            for (AssetAssociation assetAssociation : assetAssociations) {
                int sectionAssetIdx = assetAssociations.indexOf(assetAssociation);
                if (assetAssociation instanceof GroupingAssetAssociation) {
                    GroupingAssetAssociation groupingAssetAssociation = (GroupingAssetAssociation) assetAssociation;
                    ArrayList<AssetAssociation> groupingAssetAssociations = groupingAssetAssociation.getGroupingAssetAssociations();
                    // Grouping assets are searched one level deep, recording the inner index as
                    // the third index.
                    for (AssetAssociation groupingAssetAssociation2 : groupingAssetAssociations) {
                        int groupingAssetIdx = groupingAssetAssociations.indexOf(groupingAssetAssociation2);
                        if ("viewed".equals(groupingAssetAssociation2.getState())) {
                            // Later matches overwrite earlier ones, so the last viewed asset in
                            // list order wins. With states viewed, viewed, unviewed in section 0,
                            // the result is (0, 1, null).
                            currentAsset.setIndices(moduleSectionIdx, sectionAssetIdx, groupingAssetIdx);
                        }
                    }
                } else if ("viewed".equals(assetAssociation.getState())) {
                    currentAsset.setIndices(moduleSectionIdx, sectionAssetIdx, null);
                }
            }
        }

        // Special case. If we are last, mark the learning module as completed.
        int currentModuleSectionIdx = currentAsset.getModuleSectionIndex();
        // The -1 check stops an index of -1 from matching the size - 1 of an empty list.
        if (currentModuleSectionIdx == moduleSectionAssets.size() - 1 &&
                currentModuleSectionIdx != -1) {
            // We're at least on the last section, now determine the last asset.
            ModuleSectionAsset moduleSectionAsset = moduleSectionAssets.get(currentModuleSectionIdx);
            ArrayList<AssetAssociation> assetAssociations = moduleSectionAsset.getSectionAssets();
            int currentSectionAssetIdx = currentAsset.getSectionAssetIndex();
            // Same last-position test at asset level: 5 assets and index 4 passes, index 3 does
            // not.
            if (currentSectionAssetIdx == assetAssociations.size() - 1 && currentSectionAssetIdx != -1) {
                // We are on the last asset for this section. Determine if this is grouping asset type or not.
                AssetAssociation assetAssociation = assetAssociations.get(currentSectionAssetIdx);
                // A grouping asset completes the module only if its last inner asset is the
                // recorded one. A plain asset completes the module as soon as it is the recorded
                // last asset.
                if (assetAssociation instanceof GroupingAssetAssociation) {
                    GroupingAssetAssociation groupingAssetAssociation = (GroupingAssetAssociation) assetAssociation;
                    ArrayList<AssetAssociation> groupingAssetAssociations = groupingAssetAssociation.getGroupingAssetAssociations();
                    int currentGroupingAssetIdx = currentAsset.getGroupingAssetIndex();
                    // Example: 3 sections with index 2, 5 assets with index 4, and a grouping of 2
                    // inner assets with index 1 marks the module completed.
                    if (currentGroupingAssetIdx == groupingAssetAssociations.size() - 1 && currentGroupingAssetIdx != -1) {
                        // We are last for sure.
                        learningModuleAsset.setCompleted(true);
                    }
                } else {
                    // We are just at the last simple asset.
                    learningModuleAsset.setCompleted(true);
                }
            }
        }
    }

    public void setLearningModuleId(final int learningModuleId) {
        mLearningModuleId = learningModuleId;
    }

    @Override
    public LearningModuleAsset doWork(@NonNull final Context context) {
        LearningModuleAsset learningModuleAsset = AssetHelper.loadLearningModuleAsset(context.getContentResolver(), mLearningModuleId);
        if (learningModuleAsset != null) {
            // The index path needs the module's section data and runs before the image is
            // attached.
            buildAssetIndexPath(learningModuleAsset);

            // Load the learning module image data.
            AttachmentAsset featuredAttachment = AssetHelper.loadAttachment(context, learningModuleAsset.getFeaturedAttachmentId());
            learningModuleAsset.setFeaturedImage(featuredAttachment);
        }

        return learningModuleAsset;
    }
}
