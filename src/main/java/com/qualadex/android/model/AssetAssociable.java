/*
 * Accessors that association screens use on a linked asset. Only button text and order can be
 * changed through them; id, type, asset id, context and display type are read-only here.
 */
package com.qualadex.android.model;

/**
 * An asset that an asset association links to another asset (a topic or an attachment beside a
 * flashcard, a grouping inside a module section), carrying the association's button text, order,
 * display type and context.
 */
public interface AssetAssociable {

    /**
     * The linked asset's own id, separate from getAssetId below.
     */
    int getId();

    String getType();

    int getAssetId();

    String getAssetAssociationAssetAContext();

    String getAssetAssociationButtonText();

    String getAssetAssociationDisplayType();

    int getAssetAssociationOrder();

    void setAssetAssociationButtonText(String buttonText);

    void setAssetAssociationOrder(int order);
}
