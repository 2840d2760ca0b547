/*
 * Supplies resume-widget data for a dashboard, hiding it while a start widget still has flashcards
 * to go. setNavigationItemAsset must be called before doWork, which loads that dashboard's widgets
 * and inspects the first one of type "start". If that widget's config lists start flashcards and
 * fewer flashcard states exist than listed, an empty ResumeData is returned; otherwise the data
 * comes from AppWidgetResumeHelper.getResumeData.
 */
package com.qualadex.android.viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.qualadex.android.AssetFactory;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.appwidget.AppWidgetResumeHelper;
import com.qualadex.android.model.DashboardWidgetAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.WidgetStartConfig;

import java.util.List;

public class ResumeViewModel extends BaseViewModel<AppWidgetResumeHelper.ResumeData> {

    private NavigationItemAsset mNavigationItemAsset;


    public void setNavigationItemAsset(final NavigationItemAsset navigationItemAsset) {
        mNavigationItemAsset = navigationItemAsset;
    }

    @WorkerThread
    @Override
    public AppWidgetResumeHelper.ResumeData doWork(@NonNull final Context context) {
        Debug.v("Check for start widget visible");
        boolean startWidgetVisible = false;
        final List<DashboardWidgetAsset> dashboardWidgetAssets =
                AssetHelper.loadDashboardWidgetAssets(context, mNavigationItemAsset.getResourceId());

        for (final DashboardWidgetAsset dashboardWidgetAsset : dashboardWidgetAssets) {
            if ("start".equals(dashboardWidgetAsset.getWidgetType())) {

                // parse the config
                WidgetStartConfig config = null;
                try {
                    // A config that fails to parse is logged and treated as absent, which leaves
                    // the resume widget shown.
                    config = AssetFactory.createAssetFromResponse(WidgetStartConfig.class, dashboardWidgetAsset.getConfig());
                } catch (Exception e) {
                    Debug.w("Error deserializing Start widget config");
                }

                // determine if start flashcards are incomplete
                if (config != null && config.start_flashcards != null) {
                    final int flashcardStateCount = AssetHelper.countAllFlashcardStates(context);
                    // Compares the count of all stored flashcard states with the list size, e.g. 3
                    // states against 5 start flashcards keeps the start widget visible, while 5 or
                    // more hides it.
                    startWidgetVisible = (flashcardStateCount < config.start_flashcards.size());
                }
                // Only the first "start" widget is checked, whatever its config held.
                break;
            }
        }

        if (startWidgetVisible) {
            Debug.v("Start widget is visible; hide resume widget");
            return new AppWidgetResumeHelper.ResumeData();
        } else {
            return AppWidgetResumeHelper.getResumeData(context);
        }
    }
}
