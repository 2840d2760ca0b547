/*
 * Loads the decks tied to a dashboard widget and attaches each deck's cards, returning an empty
 * list when no widget has been set.
 */
package com.qualadex.android.viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.model.DashboardWidgetAsset;
import com.qualadex.android.model.DeckAsset;

import java.util.ArrayList;

public class DecksAndCardsViewModel extends BaseViewModel<ArrayList<DeckAsset>> {
    private DashboardWidgetAsset mDashboardWidgetAsset;

    public void setDashboardWidgetAsset(final DashboardWidgetAsset dashboardWidgetAsset) {
        mDashboardWidgetAsset = dashboardWidgetAsset;
    }

    @Override
    public ArrayList<DeckAsset> doWork(@NonNull final Context context) {
        Debug.v();

        ArrayList<DeckAsset> deckAssets = new ArrayList<>();

        // A null widget skips all loading and leaves the empty list created above.
        if (mDashboardWidgetAsset != null) {
            deckAssets = AssetHelper.loadDashboardWidgetsDecks(context, mDashboardWidgetAsset.getId());
            for (DeckAsset deckAsset : deckAssets) {
                // Issues one card load per deck, so the work grows with the number of decks.
                deckAsset.setCards(AssetHelper.loadCardAssets(context, deckAsset.getId()));
            }
        }

        Debug.v("deckAssets: %s", deckAssets);

        return deckAssets;
    }
}
