/*
 * Keeps the active user's to-do item states in step with the item definitions stored in the
 * content provider. generateTodoList counts the existing states per item, then walks the list's
 * enabled items in sort order and saves new open states until the list's cap is reached.
 * updateTodoListItemStatesForTodoItemType loads every open state, finds its item and, when matches
 * accepts the event, raises the progress and may stamp completion. Both read states through
 * loadStates and items through loadItems, and write through AssetHelper.saveState with synced
 * cleared. startTodoListItem only navigates to the screen an item points at.
 */
package com.qualadex.android;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qualadex.android.model.AssetDescription;
import com.qualadex.android.model.AttachmentAsset;
import com.qualadex.android.model.DeckAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.TodoListAsset;
import com.qualadex.android.model.TodoListItemAsset;
import com.qualadex.android.model.TodoListItemState;
import com.qualadex.android.provider.DatabaseContract;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * The user's to-do lists. A list holds up to max_active_todo_list_items open items at a time;
 * generating the list draws new items from its enabled items (each with its probability, within
 * its maximum occurrences and completions). An item is done by doing what it names:
 * <ul>
 * <li>view_asset: viewing the asset (navigation_destination names its kind: topic, attachment,
 * deck, quiz, scenario, learning_module, interactive_case_study, term, navigation_group; asset_id
 * its id),</li>
 * <li>view_asset_type: opening the screen of navigation_destination for resource asset_id,</li>
 * <li>any other type (start_free_trial, ...): the event of that name.</li>
 * </ul>
 * Each matching event adds one to the item's progress; at num it is completed. Open items expire
 * expires_in_days after they were given.
 */
public final class TodoListHelper {

    /**
     * One generator shared by every call, used only for the per-item probability draw.
     */
    private static final Random sRandom = new Random();

    private TodoListHelper() {
    }

    /**
     * Generates the list of the given type (see generateTodoList(Context, TodoListAsset, boolean)).
     */
    public static void generateTodoList(@NonNull Context context, @NonNull String todoListType, boolean initialExperience) {
        final TodoListAsset todoListAsset = AssetHelper.loadTodoListAsset(context, todoListType);
        if (todoListAsset != null) {
            generateTodoList(context, todoListAsset, initialExperience);
        }
    }

    /**
     * Tops the list up to its number of open items. For a new user (initialExperience) only the
     * items meant for the first experience are given.
     */
    public static void generateTodoList(@NonNull Context context, @NonNull TodoListAsset todoListAsset, boolean initialExperience) {
        // An active user id of zero or less means nobody is signed in, so no states are created.
        if (!todoListAsset.isEnabled() || UserHelper.getActiveUser(context) <= 0) {
            return;
        }
        final ArrayList<TodoListItemAsset> items = loadItems(context, "todo_list_items.todo_list_id=? AND todo_list_items.enabled=1",
                new String[] {String.valueOf(todoListAsset.getId())});
        // States come from every list, so an item's counts see all its states; only open states
        // whose item belongs to this list count towards the cap.
        final ArrayList<TodoListItemState> states = loadStates(context);
        final long now = System.currentTimeMillis();

        int active = 0;
        // Each array holds {occurrences, completions, open}: every non-deleted state of the item,
        // those with a completion time, and those neither completed nor expired. For example, two
        // completed states and one open one give {3, 2, 1}.
        final HashMap<Integer, int[]> countsByItem = new HashMap<>(); // item id -> {occurrences, completions, active}
        for (TodoListItemState state : states) {
            final int[] counts = countsFor(countsByItem, state.getTodoListItemId());
            counts[0]++;
            if (!TextUtils.isEmpty(state.getCompletedAt())) {
                counts[1]++;
            } else if (!isExpired(state, now)) {
                counts[2]++;
                if (containsItem(items, state.getTodoListItemId())) {
                    active++;
                }
            }
        }

        for (TodoListItemAsset item : items) {
            // With a cap of 3 and 2 open items, at most one new item is added in this pass.
            if (active >= todoListAsset.getMaxActiveTodoListItems()) {
                break;
            }
            final int[] counts = countsFor(countsByItem, item.getId());
            // An item that is already open is never given twice, and a maximum of zero or less
            // means no limit: max_occurrences 2 with counts {2, 1, 0} rules the item out, while
            // max_occurrences 0 does not.
            final boolean eligible = counts[2] == 0
                    && (item.getMaxOccurrences() <= 0 || counts[0] < item.getMaxOccurrences())
                    && (item.getMaxCompletions() <= 0 || counts[1] < item.getMaxCompletions())
                    && (!initialExperience || item.isInitialExperience());
            // The probability is a percentage: nextInt(100) returns 0 to 99, so 100 always passes,
            // 0 never does and 25 passes about one time in four. An item that loses the draw is
            // passed over until the next generation.
            if (eligible && sRandom.nextInt(100) < item.getProbability()) {
                AssetHelper.saveState(context, createState(item, now));
                // Counting the new state here keeps a single pass from going past the cap.
                active++;
            }
        }
    }

    @NonNull
    private static TodoListItemState createState(@NonNull TodoListItemAsset item, long now) {
        final TodoListItemState state = new TodoListItemState();
        state.setTodoListItemId(item.getId());
        state.setDisplayName(item.getDisplayName());
        state.setProgress(0);
        // Without a positive expires_in_days no expiry time is written; adding calendar days keeps
        // the local time of day, so 7 gives the same clock time a week later.
        if (item.getExpiresInDays() > 0) {
            final Calendar expiresAt = Calendar.getInstance();
            expiresAt.setTimeInMillis(now);
            expiresAt.add(Calendar.DATE, item.getExpiresInDays());
            state.setExpiresAt(Utils.formatCalendarAsISO8601(expiresAt, true, true));
        }
        state.setCreatedAt(TimeUnit.MILLISECONDS.toSeconds(now));
        state.setUpdatedAt(TimeUnit.MILLISECONDS.toSeconds(now));
        state.setMobileCreatedAt(now);
        state.setSynced(false);
        return state;
    }

    /**
     * Counts an event of the given type (with no asset) towards the open items of that type.
     */
    public static void updateTodoListItemStatesForTodoItemType(@NonNull Context context, @NonNull String todoItemType) {
        updateTodoListItemStatesForTodoItemType(context, todoItemType, null, 0);
    }

    /**
     * Counts an event towards the open items it matches: same type, and same destination (or
     * asset kind) and asset id when the item names them.
     */
    public static void updateTodoListItemStatesForTodoItemType(@NonNull Context context, @NonNull String todoItemType,
                                                               @Nullable String navigationDestination, int resourceId) {
        // Without an active user no progress is recorded.
        if (UserHelper.getActiveUser(context) <= 0) {
            return;
        }
        final long now = System.currentTimeMillis();
        // Every open state is checked, so one event can advance several items, on any list.
        for (TodoListItemState state : loadStates(context)) {
            if (!TextUtils.isEmpty(state.getCompletedAt()) || isExpired(state, now)) {
                continue;
            }
            // Each state loads its item with a separate query; a state whose item is no longer
            // stored is left untouched.
            final TodoListItemAsset item = loadItem(context, state.getTodoListItemId());
            if (item == null || !matches(item, todoItemType, navigationDestination, resourceId)) {
                continue;
            }
            state.setProgress(state.getProgress() + 1);
            // Math.max(1, num) makes a num of zero or less complete on the first event. With num 3
            // the third matching event sets completed_at, and from then on the state is skipped
            // above.
            if (state.getProgress() >= Math.max(1, item.getNum())) {
                final Calendar completedAt = Calendar.getInstance();
                completedAt.setTimeInMillis(now);
                state.setCompletedAt(Utils.formatCalendarAsISO8601(completedAt, true, true));
            }
            state.setUpdatedAt(TimeUnit.MILLISECONDS.toSeconds(now));
            state.setMobileCreatedAt(now);
            // Clearing synced marks the change for upload.
            state.setSynced(false);
            AssetHelper.saveState(context, state);
        }
    }

    /**
     * The type must match exactly. The destination is compared only when both the item and the
     * event name one, and an asset id of zero on either side matches any id: an item for asset 12
     * accepts resourceId 12 or 0, while an item with asset id 0 accepts every resource.
     */
    static boolean matches(@NonNull TodoListItemAsset item, @NonNull String todoItemType, @Nullable String navigationDestination, int resourceId) {
        if (!todoItemType.equals(item.getTodoItemType())) {
            return false;
        }
        if (!TextUtils.isEmpty(item.getNavigationDestination()) && navigationDestination != null
                && !item.getNavigationDestination().equals(navigationDestination)) {
            return false;
        }
        return item.getAssetId() == 0 || resourceId == 0 || item.getAssetId() == resourceId;
    }

    /**
     * Opens what the item asks the user to do.
     */
    public static void startTodoListItem(@NonNull Activity activity, @NonNull TodoListItemAsset todoListItemAsset) {
        // start_free_trial opens the upgrade screen whatever its destination; any other type
        // except view_asset opens its destination screen when one is set; view_asset picks the
        // screen from the asset kind.
        final String destination = todoListItemAsset.getNavigationDestination();
        final int assetId = todoListItemAsset.getAssetId();
        if ("start_free_trial".equals(todoListItemAsset.getTodoItemType())) {
            FragmentFactory.showUpgradeScreen(activity);
            return;
        }
        if (!"view_asset".equals(todoListItemAsset.getTodoItemType())) {
            if (!TextUtils.isEmpty(destination)) {
                startNavigationItem(activity, todoListItemAsset, destination);
            }
            return;
        }
        // A null destination becomes "" so the string switch does not throw; it then falls to
        // default, which opens nothing.
        switch (destination != null ? destination : "") {
            case "attachment": {
                final ArrayList<AttachmentAsset> attachments = new ArrayList<>();
                // Uses the item's attachment ids, or just its asset id when it lists none; ids
                // that are null or fail to load are dropped, and the media viewer starts at the
                // first one that loaded.
                final List<Integer> attachmentIds = todoListItemAsset.getAttachmentIds().isEmpty()
                        ? Collections.singletonList(assetId) : todoListItemAsset.getAttachmentIds();
                for (Integer attachmentId : attachmentIds) {
                    final AttachmentAsset attachmentAsset = attachmentId != null ? AssetHelper.loadAttachment(activity, attachmentId) : null;
                    if (attachmentAsset != null) {
                        attachments.add(attachmentAsset);
                    }
                }
                if (!attachments.isEmpty()) {
                    MediaHelper.startMediaAttachments(activity, attachments.get(0), attachments);
                }
                break;
            }
            case "deck": {
                final AssetDescription deckAsset = AssetHelper.loadDeckAsset(activity, assetId, false);
                // The loader returns an AssetDescription, and only a DeckAsset can be opened, so
                // anything else is ignored.
                if (deckAsset instanceof DeckAsset) {
                    Utils.openDeckAsset(activity, (DeckAsset) deckAsset);
                }
                break;
            }
            case "quiz":
            case "scenario": {
                // Quizzes and scenarios go through QuizUtils.checkForQuizStart with a navigation
                // item built from the asset id and the destination itself.
                final NavigationItemAsset navigationItemAsset = new NavigationItemAsset(assetId, destination);
                navigationItemAsset.setName(todoListItemAsset.getDisplayName());
                QuizUtils.checkForQuizStart(activity, navigationItemAsset);
                break;
            }
            case "term":
                // A term is opened on the flashcard screen, keyed by the item's asset id.
                startNavigationItem(activity, todoListItemAsset, "flashcard");
                break;
            default:
                if (!TextUtils.isEmpty(destination)) {
                    startNavigationItem(activity, todoListItemAsset, destination);
                }
                break;
        }
    }

    private static void startNavigationItem(@NonNull Activity activity, @NonNull TodoListItemAsset item, @NonNull String destination) {
        // Shows the screen for destination through FragmentFactory, carrying the item's asset id
        // and display name.
        final NavigationItemAsset navigationItemAsset = new NavigationItemAsset(item.getAssetId(), destination);
        navigationItemAsset.setName(item.getDisplayName());
        FragmentFactory.setFragment(activity, navigationItemAsset);
    }

    private static boolean isExpired(@NonNull TodoListItemState state, long now) {
        final Calendar expiresAt = Utils.parseISO8601StringAsCalendar(state.getExpiresAt(), true);
        // An expiry equal to now already counts as expired; a null parse result counts as not
        // expired.
        return expiresAt != null && expiresAt.getTimeInMillis() <= now;
    }

    @NonNull
    private static int[] countsFor(@NonNull HashMap<Integer, int[]> countsByItem, int itemId) {
        // Creates the {0, 0, 0} triple on first use; callers increment the same array that stays
        // in the map.
        int[] counts = countsByItem.get(itemId);
        if (counts == null) {
            counts = new int[3];
            countsByItem.put(itemId, counts);
        }
        return counts;
    }

    private static boolean containsItem(@NonNull List<TodoListItemAsset> items, int itemId) {
        // Linear scan over the list's enabled items, which generateTodoList loaded.
        for (TodoListItemAsset item : items) {
            if (item.getId() == itemId) {
                return true;
            }
        }
        return false;
    }

    /**
     * The active user's item states (every list), oldest first.
     */
    @NonNull
    private static ArrayList<TodoListItemState> loadStates(@NonNull Context context) {
        final ArrayList<TodoListItemState> states = new ArrayList<>();
        // Deleted states are left out and the rest come ordered by _id; a null cursor gives an
        // empty list.
        try (Cursor cursor = context.getContentResolver().query(DatabaseContract.TodoListItemStates.CONTENT_URI,
                new String[] {"todo_list_item_states._id", "todo_list_item_states.todo_list_item_id",
                        "todo_list_item_states.display_name AS todo_list_item_states_display_name",
                        "todo_list_item_states.progress", "todo_list_item_states.expires_at",
                        "todo_list_item_states.completed_at", "todo_list_item_states.created_at",
                        "todo_list_item_states.updated_at", "todo_list_item_states.mobile_created_at",
                        "todo_list_item_states.synced"},
                "todo_list_item_states.deleted=0", null, "todo_list_item_states._id")) {
            while (cursor != null && cursor.moveToNext()) {
                states.add(new TodoListItemState(cursor));
            }
        }
        return states;
    }

    @NonNull
    private static ArrayList<TodoListItemAsset> loadItems(@NonNull Context context, @Nullable String selection, @Nullable String[] selectionArgs) {
        final ArrayList<TodoListItemAsset> items = new ArrayList<>();
        // Items come in sort_order, which is the order in which generateTodoList offers them free
        // slots.
        try (Cursor cursor = context.getContentResolver().query(DatabaseContract.TodoListItems.CONTENT_URI,
                TodoListItemAsset.PROJECTION, selection, selectionArgs, "todo_list_items.sort_order")) {
            while (cursor != null && cursor.moveToNext()) {
                items.add(new TodoListItemAsset(cursor));
            }
        }
        return items;
    }

    @Nullable
    private static TodoListItemAsset loadItem(@NonNull Context context, int itemId) {
        // Looks an item up by id whatever its list or enabled flag; null when none is stored.
        final ArrayList<TodoListItemAsset> items = loadItems(context, "todo_list_items.id=?", new String[] {String.valueOf(itemId)});
        return items.isEmpty() ? null : items.get(0);
    }
}
