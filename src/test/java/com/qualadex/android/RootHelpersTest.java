package com.qualadex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.qualadex.android.model.BaseAsset;
import com.qualadex.android.model.TodoListAsset;
import com.qualadex.android.model.TodoListItemAsset;
import com.qualadex.android.provider.DatabaseContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The to-do list and study goal rules, over the app's database.
 */
@RunWith(RobolectricTestRunner.class)
public class RootHelpersTest {

    private final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    private final Context context = RuntimeEnvironment.getApplication();
    private ContentResolver resolver;

    @Before
    public void setUp() {
        resolver = context.getContentResolver();
        // commit() writes synchronously, so the active user is stored before the first helper call
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("prefs_active_user", 1).commit();
    }

    /**
     * Collects every asset's insert operations into one list, in argument order, and applies them
     * in a single applyBatch call. The list therefore goes in before its items.
     */
    private void insert(BaseAsset... assets) throws Exception {
        final ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (BaseAsset asset : assets) {
            operations.addAll(asset.createInsertDatabaseOperations());
        }
        resolver.applyBatch(DatabaseContract.CONTENT_AUTHORITY, operations);
    }

    /**
     * Item id to {progress, completed (1/0)} of the user's to-do states.
     */
    private HashMap<Integer, int[]> todoStates() {
        // Keyed by item id, so a second state row for the same item would overwrite the first. The
        // tests read the map size as the number of items that have a state.
        final HashMap<Integer, int[]> states = new HashMap<>();
        try (Cursor cursor = resolver.query(DatabaseContract.TodoListItemStates.CONTENT_URI,
                new String[] {"todo_list_item_id", "progress", "completed_at"}, null, null, null)) {
            while (cursor.moveToNext()) {
                // An open item keeps an empty completed_at.
                states.put(cursor.getInt(0), new int[] {cursor.getInt(1), TextUtils.isEmpty(cursor.getString(2)) ? 0 : 1});
            }
        }
        return states;
    }

    @Test
    public void todoListGivesEligibleItemsAndCompletesThemByTheirEvents() throws Exception {
        // The list caps active items at 2, which the size checks below depend on.
        final TodoListAsset list = gson.fromJson("{\"id\":1,\"type\":\"main\",\"max_active_todo_list_items\":2,\"enabled\":true}", TodoListAsset.class);
        insert(list,
                gson.fromJson("{\"id\":1,\"todo_list_id\":1,\"display_name\":\"Read a topic\",\"todo_item_type\":\"view_asset\",\"navigation_destination\":\"topic\",\"asset_id\":203,\"num\":1,\"probability\":100,\"initial_experience\":true,\"max_completions\":1,\"expires_in_days\":7,\"enabled\":true,\"sort_order\":1}", TodoListItemAsset.class),
                gson.fromJson("{\"id\":2,\"todo_list_id\":1,\"display_name\":\"Open quizzes twice\",\"todo_item_type\":\"view_asset_type\",\"navigation_destination\":\"quiz_categories\",\"asset_id\":5,\"num\":2,\"probability\":100,\"initial_experience\":false,\"enabled\":true,\"sort_order\":2}", TodoListItemAsset.class),
                gson.fromJson("{\"id\":3,\"todo_list_id\":1,\"display_name\":\"Never drawn\",\"todo_item_type\":\"start_free_trial\",\"num\":1,\"probability\":0,\"initial_experience\":true,\"enabled\":true,\"sort_order\":3}", TodoListItemAsset.class));

        // A new user gets only the first-experience items that are drawn.
        TodoListHelper.generateTodoList(context, list, true);
        // Items 1 and 3 are initial_experience items, but item 3 has probability 0, so only item 1
        // gets a state row.
        assertEquals(1, todoStates().size());
        // Called again with false, item 2 is added, which brings the count to 2, the list's
        // max_active_todo_list_items.
        TodoListHelper.generateTodoList(context, list, false);
        assertEquals(2, todoStates().size());

        // Viewing another topic does nothing; viewing the named one completes its item.
        TodoListHelper.updateTodoListItemStatesForTodoItemType(context, "view_asset", "topic", 999);
        // Asset id 999 does not match item 1's asset_id of 203, so its completed flag is still 0.
        assertEquals(0, todoStates().get(1)[1]);
        TodoListHelper.updateTodoListItemStatesForTodoItemType(context, "view_asset", "topic", 203);
        assertEquals(1, todoStates().get(1)[1]);
        // An item of num 2 is in progress after one event.
        TodoListHelper.updateTodoListItemStatesForTodoItemType(context, "view_asset_type", "quiz_categories", 5);
        // Item 2 needs num 2 events, so one event sets progress to 1 and completed_at stays empty.
        // A second event would be needed to complete it.
        assertEquals(1, todoStates().get(2)[0]);
        assertEquals(0, todoStates().get(2)[1]);

        // The completed item reached its maximum completions, and item 3 is never drawn.
        TodoListHelper.generateTodoList(context, list, false);
        // The map still has exactly two entries, the states of items 1 and 2, so regenerating
        // added no row.
        assertEquals(2, todoStates().size());
        assertNull(todoStates().get(3));
    }

    @Test
    public void studyGoalIsOneProfileEntryThatASecondGoalReplaces() {
        // With nothing stored, the config is null and the goal reads as 0.
        assertNull(StudyGoalHelper.getStudyGoalConfig(context));
        assertEquals(0, StudyGoalHelper.getUserStudyGoal(context));

        StudyGoalHelper.setUserStudyGoal(context, 10, false);
        // The second call must replace the first value rather than add another entry. The count
        // below checks that only one row remains under STUDY_GOAL_KEY.
        StudyGoalHelper.setUserStudyGoal(context, 25, false);
        assertEquals(25, StudyGoalHelper.getUserStudyGoal(context));
        // The selection names the key column with its user_profile_states table prefix, matching
        // the prefixed projection.
        try (Cursor cursor = resolver.query(DatabaseContract.UserProfileStateEntries.CONTENT_URI,
                new String[] {"user_profile_states._id"}, "user_profile_states.key=?", new String[] {StudyGoalHelper.STUDY_GOAL_KEY}, null)) {
            assertNotNull(cursor);
            assertEquals(1, cursor.getCount());
        }
    }
}
