package com.qualadex.android.appwidget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.R;
import com.qualadex.android.dialog.CustomDialogFragment;
import com.qualadex.android.model.CategoryAsset;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.FlashcardState;
import com.qualadex.android.model.FlashcardStatus;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.ProgressMeterData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Objects;

/**
 * Builds what the resume widget shows and starts study from it; every method here touches only the
 * widget's own provider and the flashcard screens.
 */
public class AppWidgetResumeHelper {

    public static final String BUNDLE_EXTRAS_ANALYTICS_RESUME_APP_WIDGET_CLICK = "bundle_extras_analytics_resume_app_widget_click";

    /**
     * Plain mutable holder filled by getResumeData; all counters start at zero, so a missing
     * resume category yields a blank title and zero totals.
     */
    public static class ResumeData {
        // Resume item (could be null if unavailable).
        public CategoryAsset categoryAsset;

        // All flashcards for the category.
        public ArrayList<FlashcardAsset> flashcardAssets = new ArrayList<>();

        // Display title for widget.
        public String title;

        // Lock icon visibility status if the category is neither free nor purchased.
        public boolean locked;

        // Total items in category.
        public int total;

        // Total items where correct or incorrect was selected.
        public int totalAnswered;

        // Number of items per flashcard status and per answer result.
        public int green;
        /**
         * Cards whose status id matches none of green, yellow or red are counted in total but in
         * none of these three.
         */
        public int yellow;
        public int red;
        /**
         * correct plus incorrect always equals totalAnswered, since both are counted only from a
         * non-null answer result.
         */
        public int correct;
        public int incorrect;

        @NonNull
        @Override
        public String toString() {
            return "total: " + total + ", totalAnswered: " + totalAnswered + ", green: " + green
                    + ", yellow: " + yellow + ", red: " + red + ", correct: " + correct + ", incorrect: " + incorrect;
        }

        /**
         * Value equality over every field, including the card list, so two loads of unchanged data
         * compare equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ResumeData that = (ResumeData) o;
            return locked == that.locked && total == that.total && totalAnswered == that.totalAnswered && green == that.green && yellow == that.yellow && red == that.red && correct == that.correct && incorrect == that.incorrect && Objects.equals(categoryAsset, that.categoryAsset) && Objects.equals(flashcardAssets, that.flashcardAssets) && Objects.equals(title, that.title);
        }

        /**
         * Hashes the same fields that equals compares, keeping the two consistent.
         */
        @Override
        public int hashCode() {
            return Objects.hash(categoryAsset, flashcardAssets, title, locked, total, totalAnswered, green, yellow, red, correct, incorrect);
        }

    }

    /**
     * Retrieve the resume data for the app widget to display.
     * @param context A valid Context instance.
     * @return The resume data asset to display in the widget.
     */
    @WorkerThread
    @NonNull
    public static ResumeData getResumeData(@NonNull final Context context) {
        // Loads from storage and walks parent categories, so it must stay off the main thread.
        ResumeData resumeData = new ResumeData();
        resumeData.categoryAsset = AssetHelper.loadCategoryResume(context);
        Debug.v("categoryAsset: %s", resumeData.categoryAsset);
        CategoryAsset categoryAsset = resumeData.categoryAsset;
        if (categoryAsset != null) {
            // Build the title from the category path, walking up through the parents.
            StringBuilder builder = new StringBuilder(categoryAsset.getName());
            // Prepends each ancestor name, e.g. a leaf "Cardio" under "Organs" under "Systems"
            // gives "Systems > Organs > Cardio".
            do {
                // A parent id of zero marks the root; the walk has no other depth limit, so a
                // cycle in the parent ids would never end.
                if (categoryAsset.getParentCategoryId() == 0) {
                    // Top of tree.
                    break;
                }
                categoryAsset = AssetHelper.loadCategory(context, categoryAsset.getParentCategoryId(), false, false);
                if (categoryAsset == null) {
                    // May have reached a dead end.
                    break;
                }
                // Parent
                builder.insert(0, categoryAsset.getName() + " > ");
            } while (true);
            resumeData.title = builder.toString();

            // Determine whether the lock icon should be visible.
            // The category is locked when it is neither free nor purchased.
            resumeData.locked = !resumeData.categoryAsset.isPurchaseOrderFree(context) && !resumeData.categoryAsset.isPurchaseOrderPremiumPurchased();

            // Load status and state data or flashcards.
            // Populate the number of each status card (i.e. green, yellow, red)
            // Populate the number of correct or incorrect cards
            // Populate the number of total cards
            FlashcardStatus flashcardStatus = FlashcardStatus.getInstance(context);
            // The total counts every loaded card, including those that have no saved state.
            resumeData.flashcardAssets = AssetHelper.loadFlashcards(context, resumeData.categoryAsset.getId(), true);
            for (FlashcardAsset flashcardAsset : resumeData.flashcardAssets) {
                FlashcardState flashcardState = flashcardAsset.getFlashcardState();
                if (flashcardState != null) {
                    int flashcardStatusId = flashcardState.getFlashcardStatusId();
                    if (flashcardStatus.green == flashcardStatusId) {
                        resumeData.green++;
                    } else if (flashcardStatus.yellow == flashcardStatusId) {
                        resumeData.yellow++;
                    } else if (flashcardStatus.red == flashcardStatusId) {
                        resumeData.red++;
                    }
                    if (flashcardState.getCorrect() != null) {
                        if (flashcardState.getCorrect()) {
                            resumeData.correct++;
                        } else {
                            resumeData.incorrect++;
                        }
                        // Question has been answered (i.e. correct or incorrect)
                        resumeData.totalAnswered++;
                    }
                }
                // Incremented for every card, so total is the list size whether or not a card has
                // a state.
                resumeData.total++;
            }
        }
        Debug.v("resumeData: %s", resumeData);
        return resumeData;
    }

    /**
     * Request an update on all available app widgets.
     * @param context A valid Context instance.
     */
    public static void requestUpdate(@NonNull final Context context) {
        Debug.v();
        try {
            // The application context keeps the manager and broadcast independent of a short-lived
            // caller context.
            Context applicationContext = context.getApplicationContext();
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(applicationContext);
            ComponentName componentName = new ComponentName(applicationContext, AppWidgetResumeProvider.class);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
            Debug.v("appWidgetIds: %s", Arrays.toString(appWidgetIds));
            // With no placed widgets, nothing is broadcast.
            if (appWidgetIds != null && appWidgetIds.length > 0) {

                // Update all app widgets.
                Intent intent = new Intent(applicationContext, AppWidgetResumeProvider.class);
                // Sent straight to the provider with explicit ids so that only this widget type is
                // refreshed.
                intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
                applicationContext.sendBroadcast(intent);
            }
        } catch (Exception ex) {
            Debug.v(ex);
        }
    }

    /**
     * Starts flashcard categories from the specified category, starting with incomplete cards only.
     * @param activity A valid Activity instance.
     * @param navigationItemAsset The current NavigationItemAsset instance.
     * @param categoryAsset The category asset to start.
     * @param flashcardAssets The flashcard assets for the category.
     */
    public static void startFlashcardCategories(@NonNull final Activity activity, @NonNull NavigationItemAsset navigationItemAsset, @NonNull CategoryAsset categoryAsset, @NonNull ArrayList<FlashcardAsset> flashcardAssets) {
        Debug.v("navigationItemAsset: %s, categoryAsset: %s", navigationItemAsset, categoryAsset);

        // Build list of flashcards that need to be studied in this category.
        ArrayList<FlashcardAsset> incompleteFlashcardAssets = new ArrayList<>();
        for (FlashcardAsset flashcardAsset : flashcardAssets) {
            FlashcardState flashcardState = flashcardAsset.getFlashcardState();
            // A card still needs study when it has no state or no recorded answer; colour status
            // alone does not count as studied.
            if (flashcardState == null || flashcardState.getCorrect() == null) {
                // Need to study this card!
                incompleteFlashcardAssets.add(flashcardAsset);
            }
        }

        // When nothing is left, the dialog offers to restart on all cards rather than opening an
        // empty session.
        if (incompleteFlashcardAssets.size() == 0) {
            // All cards studied.
            new CustomDialogFragment.Builder(activity)
                    .setIcon(R.drawable.ic_radio_correct)
                    .setIconHeight(R.dimen.answer_graphic_size)
                    .setTitle(activity.getString(R.string.you_ve_completed_the_x_category, categoryAsset.getName()))
                    .setPositiveButton(R.string.continue_studying, (dialog, which) -> {
                        Debug.v();

                        // Setup resume item using category.
                        // This will now switch to studying all cards starting with the category we just selected.
                        NavigationItemAsset resumeItem = new NavigationItemAsset();
                        resumeItem.setName(categoryAsset.getName());
                        resumeItem.setNavigationDestination(navigationItemAsset.getNavigationDestination());
                        // The category type id is used as the resource id, matching the flashcard
                        // branch of the widget's deep link.
                        resumeItem.setResourceId(categoryAsset.getCategoryTypeId());

                        // This will take us straight to flashcards for the category we selected.
                        FragmentFactory.setFragment(activity, resumeItem);
                    }).create().show();

        } else {
            // Need to study some cards.
            Collections.shuffle(incompleteFlashcardAssets);

            // Build options for progress bar based on number of questions to study.
            FlashcardStatus flashcardStatus = FlashcardStatus.getInstance(activity);
            // Progress begins at zero answered out of the number of incomplete cards.
            ProgressMeterData progressMeterData = new ProgressMeterData(activity, incompleteFlashcardAssets.size(), 0,
                    0, 0, false, flashcardStatus.unanswered);

            // Launch flashcards with incomplete cards only.
            FragmentFactory.setFragment(activity, navigationItemAsset, incompleteFlashcardAssets, progressMeterData);
        }
    }

}
