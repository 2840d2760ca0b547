/*
 * Accessors that a description page uses on any describable asset. Every value has a getter and a
 * setter except id and type, which are read-only. The content source is reachable both as a whole
 * ContentSourceAsset and as a flat id, name and preview url. The display image is reachable as an
 * attachment id and a url. Difficulty is an int range with a label accessor only for the lower
 * bound.
 */
package com.qualadex.android.model;

/**
 * An asset with a description page (topics, attachments, decks): display title, description and
 * image, content source, difficulty range and view count.
 */
public interface AssetDescription {

    int getId();

    String getType();

    /**
     * A long, unlike the int fields below; GroupingAsset keeps its created_at as a long as well.
     */
    long getCreatedAt();

    void setCreatedAt(long createdAt);

    AssetViewAsset getAssetViewAsset();

    void setAssetViewAsset(AssetViewAsset assetViewAsset);

    ContentSourceAsset getContentSourceAsset();

    void setContentSourceAsset(ContentSourceAsset contentSourceAsset);

    int getContentSourceId();

    void setContentSourceId(int contentSourceId);

    String getContentSourceName();

    void setContentSourceName(String contentSourceName);

    String getContentSourcePreviewUrl();

    void setContentSourcePreviewUrl(String contentSourcePreviewUrl);

    int getDifficultyLowerBound();

    void setDifficultyLowerBound(int difficultyLowerBound);

    String getDifficultyLowerBoundLabel();

    void setDifficultyLowerBoundLabel(String difficultyLowerBoundLabel);

    int getDifficultyUpperBound();

    void setDifficultyUpperBound(int difficultyUpperBound);

    int getDisplayAttachmentId();

    void setDisplayAttachmentId(int displayAttachmentId);

    String getDisplayAttachmentUrl();

    void setDisplayAttachmentUrl(String displayAttachmentUrl);

    String getDisplayDescription();

    void setDisplayDescription(String displayDescription);

    String getDisplayTitle();

    void setDisplayTitle(String displayTitle);
}
