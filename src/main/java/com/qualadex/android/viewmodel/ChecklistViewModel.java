/*
 * Picks one checklist from a list of ids and prepares its items for display. Ids are tried in
 * order, and the first checklist that loads with a state is chosen, unless it is already completed
 * and single-checklist mode is off. Each item of the chosen checklist has its navigation item
 * adjusted by action, and some actions are marked completed on the spot. setArguments supplies the
 * ids and the parent navigation item before doWork.
 */
package com.qualadex.android.viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.ChecklistHelper;
import com.qualadex.android.UserHelper;
import com.qualadex.android.Utils;
import com.qualadex.android.model.ChecklistAsset;
import com.qualadex.android.model.ChecklistItemAsset;
import com.qualadex.android.model.ChecklistState;
import com.qualadex.android.model.NavigationItemAsset;

public class ChecklistViewModel extends BaseViewModel<ChecklistAsset> {

    // whether the first checklist found is returned even when it is already completed
    private boolean bSingleChecklist;

    /**
     * Ids are tried in the order given; an empty array makes doWork return null.
     */
    private int[] mChecklistIds;

    private NavigationItemAsset mNavigationItemAsset;

    public void setArguments(final NavigationItemAsset navigationItemAsset,
                             final boolean bSingleChecklist,
                             final int... checklistIds) {
        mNavigationItemAsset = navigationItemAsset;
        this.bSingleChecklist = bSingleChecklist;
        mChecklistIds = checklistIds;
    }

    @Override
    public ChecklistAsset doWork(@NonNull final Context context) {
        ChecklistAsset returnedChecklist = null;

        if (mChecklistIds != null) {
            ChecklistAsset checklistAsset;
            ChecklistState checklistState;

            for (final int checklistId : mChecklistIds) {
                // A checklist that fails to load or has no state is skipped and never returned,
                // even in single-checklist mode.
                checklistAsset = AssetHelper.loadChecklist(context, checklistId);

                if (checklistAsset != null) {
                    checklistState = checklistAsset.getChecklistState();

                    if (checklistState != null) {
                        // With ids 5 and 8, where 5 is completed and 8 is not, the result is 8
                        // when bSingleChecklist is false and 5 when it is true.
                        if (!bSingleChecklist && checklistState.isCompleted()) {
                            // for the case where we found it but we don't care
                            continue;
                        }

                        // we either found one that isn't complete or we only care about this one
                        returnedChecklist = checklistAsset;
                        NavigationItemAsset navigationItemAsset;

                        for (final ChecklistItemAsset checklistItemAsset : checklistAsset.getChecklistItems()) {
                            navigationItemAsset = checklistItemAsset.getNavigationItemAsset();
                            // Each item's navigation item gets the dashboard-name extra from the
                            // view model's navigation item; the items are changed in place on the
                            // returned checklist.
                            Utils.copyDashboardNameBundleExtra(mNavigationItemAsset, navigationItemAsset);

                            switch (checklistItemAsset.getAction()) {
                                case "Set Study Goal":
                                    // update to internal view profile edit (for study goals)
                                    navigationItemAsset.setNavigationDestination("internal_profile_edit");
                                    break;
                                case "Create Account":
                                    // auto completed checklist item action
                                    if (!checklistState.getCompletedChecklistItemIds().contains(checklistItemAsset.getId())) {
                                        ChecklistHelper.completedChecklistAction(context, "Create Account");
                                        checklistState.addCompletedChecklistItemId(checklistItemAsset.getId());
                                    }
                                    break;
                                case "Unlock Membership":
                                    // auto completed checklist item action
                                    if (!checklistState.getCompletedChecklistItemIds().contains(checklistItemAsset.getId()) &&
                                            UserHelper.getUpgradeStatus(context).status == UserHelper.UpgradeStatus.Status.NO_UPGRADE_AVAILABLE) {
                                        ChecklistHelper.completedChecklistAction(context, "Unlock Membership");
                                        checklistState.addCompletedChecklistItemId(checklistItemAsset.getId());
                                    }
                                    break;
                                case "Complete Mobile Mini Sim":
                                    // flag the mini sim action on the destination
                                    navigationItemAsset.getExtraBundle().putBoolean("Complete Mobile Mini Sim", true);
                                    break;
                                case "Complete Tooltips Tour":
                                    // start the onboarding flow
                                    navigationItemAsset.getExtraBundle().putBoolean("key_onboarding_flow", true);
                                    break;
                            }
                        }

                        // This break stops the outer loop, so at most one checklist is returned
                        // and later ids are never loaded.
                        break;
                    }
                }
            }
        }

        return returnedChecklist;
    }

}
