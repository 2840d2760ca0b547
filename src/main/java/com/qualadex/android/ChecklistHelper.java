/*
 * Tracks each user's progress through checklists and saves every state change with
 * AssetHelper.saveState. createNewClassificationChecklistState gives a state to each checklist
 * loaded for a classification that has none. completedChecklistAction records the completed item
 * id in the states of checklists loaded for an action. checkForCompletedState sets a checklist's
 * completed flag once all of its item ids are recorded; recording an item never sets that flag, so
 * callers must run it to finish a checklist. startChecklistItem navigates to an item's destination
 * and reports the selection to analytics.
 */
package com.qualadex.android;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.ChecklistAsset;
import com.qualadex.android.model.ChecklistItemAsset;
import com.qualadex.android.model.ChecklistState;
import com.qualadex.android.model.NavigationItemAsset;

import java.util.HashMap;
import java.util.List;

public class ChecklistHelper
{
    /**
     * Marks the checklist completed only when its state exists, isn't already completed and holds
     * the id of every item. For example, items 3 and 5 with completed ids {3} return at item 5
     * unchanged, while {3, 5} sets the flag and saves. A checklist with no items is marked
     * completed at once.
     */
    public static void checkForCompletedState(@NonNull Context context, @Nullable ChecklistAsset checklistAsset)
    {
        if (checklistAsset != null) {
            ChecklistState state = checklistAsset.getChecklistState();
            if(state != null && !state.isCompleted()) {
                for (ChecklistItemAsset checklistItem : checklistAsset.getChecklistItems()) {
                    if (!state.getCompletedChecklistItemIds().contains(checklistItem.getId())) {
                        return;
                    }
                }
                state.setCompleted(true);
                AssetHelper.saveState(context, state);
            }
        }
    }

    public static void completedChecklistAction(@NonNull Context context, @Nullable String checklistItemAction)
    {
        completedChecklistAction(context, checklistItemAction, 0);
    }

    /**
     * For each checklist that AssetHelper loads for this action and count, adds the checklist's
     * completed item id to a state that exists and isn't completed. An id of 0 is skipped and an
     * id already recorded is not added twice, so repeating the action saves nothing new.
     */
    public static void completedChecklistAction(@NonNull Context context, @Nullable String checklistItemAction, int actionCompletedCount)
    {
        List<ChecklistAsset> checklists = AssetHelper.loadChecklistsWithAction(context, checklistItemAction, actionCompletedCount);
        for (ChecklistAsset checklist : checklists) {
            int itemId = checklist.getCompletedChecklistItemId();
            ChecklistState state = checklist.getChecklistState();
            if(state != null && !state.isCompleted()) {
                if ((itemId != 0) && !state.getCompletedChecklistItemIds().contains(itemId)) {
                    state.addCompletedChecklistItemId(itemId);
                    AssetHelper.saveState(context, state);
                }
            }
        }
    }

    /**
     * Only checklists without a state get one, so existing progress is left alone and a repeat
     * call for the same classification changes nothing.
     */
    public static void createNewClassificationChecklistState(@NonNull Context context, String... classifications)
    {
        for (String classification : classifications) {
            List<ChecklistAsset> checklists = AssetHelper.loadChecklistsWithContext(context, classification);
            for (ChecklistAsset checklist : checklists) {
                if (checklist != null) {
                    ChecklistState state = checklist.getChecklistState();

                    if (state == null) {
                        state = new ChecklistState();
                        state.setChecklistId(checklist.getId());

                        for (ChecklistItemAsset item : checklist.getChecklistItems()) {
                            // Only the first item whose action is "Create Account" is pre-marked
                            // complete; the break ends the scan there.
                            if ("Create Account".equals(item.getAction())) {
                                state.addCompletedChecklistItemId(item.getId());
                                break;
                            }
                        }

                        AssetHelper.saveState(context, state);
                    }
                }
            }
        }
    }

    public static void startChecklistItem(@NonNull Context context, @NonNull ChecklistItemAsset checklistItemAsset)
    {
        // For the tooltips tour item, the active user's "category_onboarding" tour keys are
        // cleared before navigating.
        if ("Complete Tooltips Tour".equals(checklistItemAsset.getAction())) {
            int userId = UserHelper.getActiveUser(context);
            TourHelper.clearUniqueKeys(context, "category_onboarding", userId);
        }

        NavigationItemAsset navigationItemAsset = checklistItemAsset.getNavigationItemAsset();
        if (navigationItemAsset.getNavigationDestination() != null) {
            // The context must be an Activity or this cast throws; the analytics event is sent
            // only when a destination exists, after the fragment is set.
            FragmentFactory.setFragment((Activity)context, navigationItemAsset);

            HashMap<String, String> item = new HashMap<>();
            item.put(context.getString(R.string.property_item_name), checklistItemAsset.getDisplayName());
            item.put(context.getString(R.string.property_destination_id), String.valueOf(navigationItemAsset.getResourceId()));
            item.put(context.getString(R.string.property_destination_type), navigationItemAsset.getNavigationDestination());
            Analytics.trackEvent(context, context.getString(R.string.event_selected_checklist_item), item);
        }
    }

    public static boolean isSupportedChecklistAction(String action)
    {
        // A null action throws here, because a switch on a String calls its hashCode; any action
        // not listed returns false.
        switch (action) {
            case "Create Account":
            case "Unlock Membership":
            case "Bookmark a Topic":
            case "View Bookmarks":
            case "Search for a Topic":
            case "Complete Interactive Case Study":
            case "Complete Mobile Mini Sim":
            case "Set Study Goal":
            case "Review Possibility of Passing":
            case "Complete Tooltips Tour":
            case "Answer Practice Questions":
            case "Create Custom Quiz":
            {
                return true;
            }
        }

        return false;
    }
}
