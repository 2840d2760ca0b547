/*
 * Builds and drives a bottom menu inside a coordinator layout. setupMenu inflates either one
 * floating button or a navigation bar whose items come from a named navigation group, each item's
 * view tagged with its destination string. setSyncableAsset supplies the asset that the bookmark
 * and note items act on, and syncUi registers a screen's own views for those actions.
 * updateMenuItemStates then keeps the bar item and those views in step with the asset's bookmark
 * flag and stored note. Item clicks are carried out here first and then reported to ViewActions;
 * the other setters do nothing until setupMenu has created a binding.
 */
package com.qualadex.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.databinding.MenuActionItemNavigationBinding;
import com.qualadex.android.databinding.MenuFabBinding;
import com.qualadex.android.databinding.MenuNavigationBinding;
import com.qualadex.android.dialog.NoteDialogFragment;
import com.qualadex.android.model.AssetAssociable;
import com.qualadex.android.model.AttachmentAsset;
import com.qualadex.android.model.BaseAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.NoteState;
import com.qualadex.android.model.Syncable;
import com.qualadex.android.model.TopicAsset;
import com.qualadex.android.provider.DatabaseContract;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The coordinator of the app's screens and of the screens that carry a floating action menu.
 * <p>
 * As an activity's coordinator_layout it supplies what the activity layouts leave out: a fragment
 * container (R.id.container) and the trial banner (R.id.trial_banner), unless the layout holds
 * them already.
 * <p>
 * {@link #setupMenu} adds the menu a screen asks for: type 1 is a single floating button (the
 * primary action, e.g. search); types 2 and 3 are a bottom bar with the items of a navigation
 * group (bookmark, note, other destinations), type 3 adding the primary (next/done) and secondary
 * (associated asset or text) buttons. The bar is the "toolbar" {@link #setToolbarVisibility}
 * shows or hides. Clicks go to the screen's {@link ViewActions}.
 */
public class CustomCoordinatorLayout extends CoordinatorLayout {

    /**
     * Any value other than 1 builds the navigation bar, so types 2 and 3 are set up identically
     * here and differ only in what the screen later shows through the button setters.
     */
    public static final int MENU_TYPE_FAB = 1;
    public static final int MENU_TYPE_NAVIGATION = 2;
    public static final int MENU_TYPE_NAVIGATION_ACTIONS = 3;

    /**
     * Destinations handled in place instead of by switching fragments; they also serve as view
     * tags in the bar and as keys of mSyncedViews.
     */
    private static final String ACTION_CREATE_BOOKMARK = "create_bookmark";
    private static final String ACTION_CREATE_NOTE = "create_note";

    /**
     * What a screen does with the menu's clicks.
     */
    public interface ViewActions {
        /**
         * A menu item was picked; the menu has already carried out its action.
         */
        void onMenuItemSelected(@NonNull NavigationItemAsset navigationItemAsset);

        void sendMenuAnalytics(int resId);

        void onButtonPrimaryClick();

        void onButtonSecondaryClick(@NonNull AssetAssociable assetAssociable);

        void onButtonAssetTrayClick();
    }

    /**
     * Replaced on each setupMenu call; when null, clicks still perform their menu action but
     * nothing is reported.
     */
    @Nullable private ViewActions mViewActions;
    /**
     * Each binding is inflated on the first setupMenu call that needs it and reused by every later
     * call.
     */
    @Nullable private MenuFabBinding mFabBinding;
    @Nullable private MenuNavigationBinding mNavigationBinding;
    @Nullable private String mMenuGroupName;
    /**
     * Items of the current group in load order; findMenuItem returns the first whose destination
     * matches, so a later duplicate is never found by action.
     */
    private final ArrayList<NavigationItemAsset> mMenuItems = new ArrayList<>();
    /**
     * Screen views registered through syncUi, keyed by action; registering again for the same
     * action replaces the earlier view.
     */
    private final HashMap<String, View> mSyncedViews = new HashMap<>();

    /**
     * Set by setSyncableAsset; mSecondaryAssetAssociable is also set by
     * updateButtonSecondary(AssetAssociable) and is what the secondary button hands to the screen.
     */
    @Nullable private Syncable mSyncableAsset;
    @Nullable private NavigationItemAsset mNavigationItemAsset;
    @Nullable private BaseAsset mParentAsset;
    @Nullable private AssetAssociable mSecondaryAssetAssociable;

    public CustomCoordinatorLayout(@NonNull Context context) {
        super(context);
    }

    public CustomCoordinatorLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCoordinatorLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Only an activity's coordinator hosts the screen's fragments; a fragment's menu view
        // (floating_action_menu_view) gets nothing added.
        if (getId() == R.id.coordinator_layout && findViewById(R.id.container) == null) {
            // Inflated without attaching so its trial banner can be dropped first when the layout
            // already has one, leaving a single trial_banner.
            View content = LayoutInflater.from(getContext()).inflate(R.layout.coordinator_content, this, false);
            if (findViewById(R.id.trial_banner) != null) {
                ((ViewGroup) content).removeView(content.findViewById(R.id.trial_banner));
            }
            // Added after the XML children, so it is drawn above them; anything setupMenu adds
            // later is drawn above it in turn.
            addView(content, new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Sets up the menu of the given type.
     *
     * @param menuType      1 (floating button), 2 (navigation items) or 3 (navigation items with the
     *                      primary and secondary buttons)
     * @param menuGroupName the name of the navigation group whose items fill the menu, if any
     * @param viewActions   receives the clicks
     */
    public void setupMenu(int menuType, @Nullable String menuGroupName, @Nullable ViewActions viewActions) {
        Debug.v("menuType: %d, menuGroupName: %s", menuType, menuGroupName);
        // Stored before the type branch: the listeners read this field at click time, so listeners
        // created by an earlier call reach the new receiver.
        mViewActions = viewActions;
        mMenuGroupName = menuGroupName;
        LayoutInflater inflater = LayoutInflater.from(getContext());

        if (menuType == MENU_TYPE_FAB) {
            // Added once at the bottom end corner with global_padding as its end and bottom
            // margins; later calls only rebind the click.
            if (mFabBinding == null) {
                mFabBinding = MenuFabBinding.inflate(inflater, this, false);
                CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.BOTTOM | Gravity.END;
                params.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.global_padding),
                        getResources().getDimensionPixelSize(R.dimen.global_padding));
                addView(mFabBinding.getRoot(), params);
            }
            mFabBinding.buttonFab.setOnClickListener(v -> {
                if (mViewActions != null) {
                    mViewActions.onButtonPrimaryClick();
                }
            });
            // Returning here leaves an existing navigation bar and its items as they were.
            return;
        }

        // Built once; its listeners read the fields at click time, so later calls need not
        // reattach them.
        if (mNavigationBinding == null) {
            mNavigationBinding = MenuNavigationBinding.inflate(inflater, this, false);
            CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            addView(mNavigationBinding.getRoot(), params);
            mNavigationBinding.getRoot().setBackgroundColor(getResources().getColor(R.color.white, null));

            // The bar shows the menu and the action buttons only.
            mNavigationBinding.dragIndicator.setVisibility(View.GONE);
            mNavigationBinding.dragView.setVisibility(View.GONE);
            mNavigationBinding.graphicCollapse.setVisibility(View.GONE);
            mNavigationBinding.viewTopicTitle.setVisibility(View.GONE);
            mNavigationBinding.viewTopicContent.setVisibility(View.GONE);
            mNavigationBinding.assetTrayLayout.setVisibility(View.GONE);
            mNavigationBinding.buttonAssetTray.setVisibility(View.GONE);

            mNavigationBinding.buttonActionPrimary.setOnClickListener(v -> {
                if (mViewActions != null) {
                    mViewActions.onButtonPrimaryClick();
                }
            });
            mNavigationBinding.buttonActionSecondary.setOnClickListener(v -> {
                if (mViewActions != null) {
                    // Hands over whatever asset was last stored by updateButtonSecondary or
                    // setSyncableAsset.
                    mViewActions.onButtonSecondaryClick(mSecondaryAssetAssociable);
                }
            });
            mNavigationBinding.buttonAssetTray.setOnClickListener(v -> {
                if (mViewActions != null) {
                    mViewActions.onButtonAssetTrayClick();
                }
            });
        }

        // The buttons show once a screen gives them something to show.
        mNavigationBinding.buttonActionPrimary.setVisibility(View.GONE);
        mNavigationBinding.buttonActionSecondary.setVisibility(View.GONE);

        // Rebuilds the bar's items from mMenuGroupName on every call, even when the bar already
        // existed.
        loadMenuItems();
    }

    /**
     * The icon and colour of the floating button (menu type 1).
     */
    public void setFabIcon(@DrawableRes int icon, @ColorInt int color) {
        // Has effect only after setupMenu built the floating button; the colour becomes a
        // single-state tint used in every button state.
        if (mFabBinding != null) {
            mFabBinding.buttonFab.setImageResource(icon);
            mFabBinding.buttonFab.setBackgroundTintList(ColorStateList.valueOf(color));
        }
    }

    /**
     * Shows or hides the menu bar.
     */
    public void setToolbarVisibility(int visibility) {
        // Applies the same visibility to whichever of the two menus exist.
        if (mNavigationBinding != null) {
            mNavigationBinding.getRoot().setVisibility(visibility);
        }
        if (mFabBinding != null) {
            mFabBinding.getRoot().setVisibility(visibility);
        }
    }

    /**
     * The primary button (next or done) with the given icon.
     */
    public void updateButtonPrimary(@DrawableRes int icon, boolean visible) {
        // Ignored until setupMenu has built the bar; the icon is set even when the button is
        // hidden.
        if (mNavigationBinding != null) {
            mNavigationBinding.buttonActionPrimary.setImageResource(icon);
            mNavigationBinding.buttonActionPrimary.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The secondary button opens the given associated asset, labelled with its button text; none
     * hides the button.
     */
    public void updateButtonSecondary(@Nullable AssetAssociable assetAssociable) {
        // Stored before the binding check, so a bar built later still hands this asset over on a
        // click.
        mSecondaryAssetAssociable = assetAssociable;
        if (mNavigationBinding != null) {
            if (assetAssociable == null) {
                mNavigationBinding.buttonActionSecondary.setVisibility(View.GONE);
            } else {
                mNavigationBinding.buttonActionSecondary.setText(assetAssociable.getAssetAssociationButtonText());
                mNavigationBinding.buttonActionSecondary.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The secondary button with a text of its own (start, next, finish...).
     */
    public void updateButtonSecondary(@Nullable String text) {
        // Leaves mSecondaryAssetAssociable as it is, so a click still hands over the asset set
        // earlier; null or empty text hides the button.
        if (mNavigationBinding != null) {
            mNavigationBinding.buttonActionSecondary.setText(text);
            mNavigationBinding.buttonActionSecondary.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The asset the menu's bookmark and note act on, the navigation item it was opened from and
     * the asset it belongs to.
     */
    public void setSyncableAsset(@Nullable Syncable syncableAsset, @Nullable NavigationItemAsset navigationItemAsset, @Nullable BaseAsset parentAsset) {
        mSyncableAsset = syncableAsset;
        mNavigationItemAsset = navigationItemAsset;
        mParentAsset = parentAsset;
        if (syncableAsset instanceof AssetAssociable) {
            // A text-only secondary button hands the screen the asset it shows.
            mSecondaryAssetAssociable = (AssetAssociable) syncableAsset;
        }
        // Refreshes the bookmark and note indicators for the new asset; a null or unbookmarkable
        // asset gives a null bookmark state, shown as not selected.
        updateMenuItemStates();
    }

    /**
     * A screen's own view for one of the menu's actions (its bookmark or note icon): it shows when
     * the menu holds that action, reflects its state and performs it on a click.
     */
    public void syncUi(@NonNull String action, @Nullable View view) {
        // A null view unregisters the action, so later state updates stop touching the old view.
        if (view == null) {
            mSyncedViews.remove(action);
            return;
        }
        // Registered before the lookup, so the view stays in the map even when it is hidden for
        // lack of a menu item.
        mSyncedViews.put(action, view);
        NavigationItemAsset menuItem = findMenuItem(action);
        if (menuItem == null) {
            view.setVisibility(View.GONE);
            return;
        }
        // Goes through the same path as the bar item, so the screen's view toggles the bookmark or
        // opens the note and is reported to ViewActions.
        view.setOnClickListener(v -> onMenuItemClicked(menuItem));
        updateMenuItemStates();
    }

    private void loadMenuItems() {
        // Cleared first so that without a bar, a group name or a group, the menu is empty and
        // findMenuItem finds nothing.
        mMenuItems.clear();
        if (mNavigationBinding == null) {
            return;
        }
        mNavigationBinding.navigationBarMenu.removeAllViews();
        if (TextUtils.isEmpty(mMenuGroupName)) {
            return;
        }

        BaseAsset group = AssetHelper.loadNavigationGroupByName(getContext(), mMenuGroupName);
        if (group == null) {
            Debug.v("No navigation group %s", mMenuGroupName);
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (NavigationItemAsset item : AssetHelper.loadNavigationItemsByGroupId(getContext(), group.getId(), null)) {
            // Each item records the group it came from under key_menu_name before it is stored and
            // bound.
            item.getExtraBundle().putString("key_menu_name", mMenuGroupName);
            mMenuItems.add(item);

            MenuActionItemNavigationBinding itemBinding = MenuActionItemNavigationBinding.inflate(inflater, mNavigationBinding.navigationBarMenu, false);
            // An icon id of 0, or a lookup that returns 0, falls back to icon_btn_default; e.g. id
            // 7 looks up the drawable named nav_icon_7.
            int icon = 0;
            if (item.getNavigationIconId() != 0) {
                icon = Utils.getResourceDrawableFromString(getContext(), "nav_icon_" + item.getNavigationIconId());
            }
            itemBinding.icon.setImageResource(icon != 0 ? icon : R.drawable.icon_btn_default);
            ((TextView) itemBinding.itemView.findViewById(R.id.label)).setText(item.getName());
            View root = itemBinding.getRoot();
            // The destination tag lets updateMenuItemStates find the bookmark item with
            // findViewWithTag.
            root.setTag(item.getNavigationDestination());
            root.setContentDescription(item.getName());
            root.setOnClickListener(v -> onMenuItemClicked(item));
            // Zero width with weight 1 splits the width equally, e.g. four items get a quarter
            // each.
            root.setLayoutParams(new android.widget.LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            mNavigationBinding.navigationBarMenu.addView(root);
        }
        // Applies the current asset's state to the freshly built items.
        updateMenuItemStates();
    }

    @Nullable
    private NavigationItemAsset findMenuItem(@NonNull String action) {
        for (NavigationItemAsset item : mMenuItems) {
            if (action.equals(item.getNavigationDestination())) {
                return item;
            }
        }
        return null;
    }

    /**
     * The bookmark item and view are selected while the asset is bookmarked.
     */
    private void updateMenuItemStates() {
        // A null state (no asset, or a type without a bookmark flag) counts as not bookmarked,
        // since only Boolean.TRUE selects.
        Boolean bookmarked = isBookmarked();
        if (mNavigationBinding != null) {
            View bookmarkItem = mNavigationBinding.navigationBarMenu.findViewWithTag(ACTION_CREATE_BOOKMARK);
            if (bookmarkItem != null) {
                bookmarkItem.setSelected(Boolean.TRUE.equals(bookmarked));
            }
        }
        View bookmarkView = mSyncedViews.get(ACTION_CREATE_BOOKMARK);
        if (bookmarkView != null && findMenuItem(ACTION_CREATE_BOOKMARK) != null) {
            bookmarkView.setSelected(Boolean.TRUE.equals(bookmarked));
            // The screen's bookmark view shows only while the asset is bookmarked and is hidden
            // otherwise.
            bookmarkView.setVisibility(Boolean.TRUE.equals(bookmarked) ? View.VISIBLE : View.GONE);
        }
        View noteView = mSyncedViews.get(ACTION_CREATE_NOTE);
        if (noteView != null && findMenuItem(ACTION_CREATE_NOTE) != null) {
            // Like the bookmark's, the note's view shows while the asset has a note.
            noteView.setVisibility(loadNoteState() != null ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The active user's note on the asset, if it has one that is not deleted.
     */
    @Nullable
    private NoteState loadNoteState() {
        if (mSyncableAsset == null) {
            return null;
        }
        // Selects non-deleted notes matching the asset's id and type, newest update first, and
        // builds the state from the first row; try-with-resources closes the cursor on every path,
        // and the query runs on the calling thread at each refresh.
        try (Cursor cursor = getContext().getContentResolver().query(DatabaseContract.Notes.CONTENT_URI, NoteState.PROJECTION,
                "notes.notable_id=? AND notes.notable_type=? AND notes.deleted=0",
                new String[]{String.valueOf(mSyncableAsset.getId()), mSyncableAsset.getType()}, "notes.updated_at DESC")) {
            return cursor != null && cursor.moveToFirst() ? new NoteState(cursor) : null;
        }
    }

    @Nullable
    private Boolean isBookmarked() {
        // Only topics and attachments carry a bookmark flag; any other asset, or none, gives null,
        // which makes the bookmark click do nothing.
        if (mSyncableAsset instanceof TopicAsset) {
            return ((TopicAsset) mSyncableAsset).isBookmarked();
        } else if (mSyncableAsset instanceof AttachmentAsset) {
            return ((AttachmentAsset) mSyncableAsset).isBookmarked();
        }
        return null;
    }

    private void onMenuItemClicked(@NonNull NavigationItemAsset item) {
        String action = item.getNavigationDestination();
        Debug.v("action: %s", action);
        Activity activity = findActivity(getContext());

        if (ACTION_CREATE_BOOKMARK.equals(action)) {
            Boolean bookmarked = isBookmarked();
            // Skipped when the asset has no bookmark flag, but the selection is still reported to
            // ViewActions below.
            if (bookmarked != null) {
                // The in-memory flag is flipped first and updateBookmarkState receives the value
                // from before the flip; e.g. an unbookmarked topic becomes bookmarked while false
                // is passed.
                if (mSyncableAsset instanceof TopicAsset) {
                    ((TopicAsset) mSyncableAsset).setBookmarked(!bookmarked);
                } else {
                    ((AttachmentAsset) mSyncableAsset).setBookmarked(!bookmarked);
                }
                AssetHelper.updateBookmarkState(getContext(), mSyncableAsset, null, mParentAsset, null, bookmarked);
                // Refreshes the bar item and the screen view from the flipped flag.
                updateMenuItemStates();
            }
        } else if (ACTION_CREATE_NOTE.equals(action)) {
            if (mSyncableAsset != null && activity instanceof FragmentActivity) {
                // Prefers the navigation item the asset was opened from over the menu's own note
                // item.
                NavigationItemAsset noteItem = mNavigationItemAsset != null ? mNavigationItemAsset : item;
                // The dialog starts from the stored note, or null when there is none, and each
                // update reruns the state refresh so the note view shows or hides.
                NoteDialogFragment dialog = NoteDialogFragment.<Syncable>newInstance(noteItem, loadNoteState(), mSyncableAsset, mParentAsset);
                dialog.setOnUpdateListener(noteState -> updateMenuItemStates());
                dialog.show((FragmentActivity) activity);
            }
        } else if (activity != null) {
            // Any other destination opens as a fragment in the hosting activity; without an
            // activity nothing is opened.
            FragmentFactory.setFragment(activity, item);
        }

        // Reported after the action for every item, including when the action did nothing.
        if (mViewActions != null) {
            mViewActions.onMenuItemSelected(item);
        }
    }

    @Nullable
    private static Activity findActivity(@Nullable Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
