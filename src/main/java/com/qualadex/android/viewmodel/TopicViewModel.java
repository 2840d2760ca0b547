/*
 * Reloads a full TopicAsset from the ID of a topic given through setTopic, and fills in its
 * associations, subtopics, category and rating state. setTopic must come first, because doWork
 * reads the ID, type, category ID and subtopic path from that given topic. The returned asset is a
 * fresh load; the given topic only supplies those fields and, for case studies, the primary
 * association.
 */
package com.qualadex.android.viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.model.AssetAssociable;
import com.qualadex.android.model.CategoryAsset;
import com.qualadex.android.model.TopicAsset;

public class TopicViewModel extends BaseViewModel<TopicAsset>  {

    private TopicAsset mTopicAsset;

    public void setTopic(TopicAsset topicAsset) {
        mTopicAsset = topicAsset;
    }

    @Override
    public TopicAsset doWork(@NonNull Context context) {
        // Load topic.
        final TopicAsset topicAsset = AssetHelper.loadTopicAsset(context, mTopicAsset.getId());

        if (topicAsset != null) {
            // Keep the given primary association for case studies, otherwise load it.
            AssetAssociable assetAssociablePrimary = mTopicAsset.getAssetAssociablePrimary();

            // The given primary association is reused only for a "Case Study" topic that already
            // has one; in every other case it is reloaded by topic ID, which may also return null.
            if (!"Case Study".equals(mTopicAsset.getTopicType()) || assetAssociablePrimary == null) {
                assetAssociablePrimary = AssetHelper.loadTopicAssetAssociationsPrimary(context, mTopicAsset.getId());
            }

            topicAsset.setAssetAssociablePrimary(assetAssociablePrimary);

            // Load asset associations.
            topicAsset.setAssetAssociables(AssetHelper.loadTopicAssetAssociationsContent(context, mTopicAsset.getId()));

            // Load subtopics.
            topicAsset.setSubTopics(AssetHelper.loadTopicAssetSubtopics(context, mTopicAsset.getId()));
            
            // Each subtopic needs its own association load, so the queries made grow with the
            // number of subtopics.
            for (TopicAsset subTopic : topicAsset.getSubTopics()) {
                subTopic.setAssetAssociables(AssetHelper.loadTopicAssetAssociationsContent(context, subTopic.getId()));
            }

            // Load category.
            final CategoryAsset categoryAsset = AssetHelper.loadCategory(context, mTopicAsset.getCategoryId(), false, false);
            // If no category is found, the topic and its subtopics keep whatever category fields
            // the load gave them.
            if (categoryAsset != null) {
                final int categoryId = categoryAsset.getId();
                final String categoryName = categoryAsset.getName();
                
                topicAsset.setCategoryId(categoryId);
                topicAsset.setCategoryName(categoryName);
                
                // Update subtopic data with category information.
                for (TopicAsset subTopic : topicAsset.getSubTopics()) {
                    subTopic.setCategoryId(categoryId);
                    subTopic.setCategoryName(categoryName);
                }
            }

            // Copy the sub topic path (selected topic).
            topicAsset.setSubTopicPath(mTopicAsset.getSubTopicPath());
            
            // Load rating state.
            topicAsset.setRatingState(AssetHelper.loadRatingStateForAssetId(
                    context.getContentResolver(), topicAsset, "updown"));
        }

        // Logs and returns null as well when the topic ID is not found.
        Debug.v("topic: %s", topicAsset);

        return topicAsset;
    }
}
