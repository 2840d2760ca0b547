/*
 * Room data access interface for the messages table: inserts, single-column updates, deletes by
 * row, scope or all, and reads as LiveData streams or one-shot lookups. Methods taking a
 * Continuation are Kotlin suspend functions, whose Object return carries the result or a
 * suspension marker. The others either block the calling thread or return LiveData. Scope can be
 * NULL in the table, so each scope-filtered operation has an IS NULL twin, and
 * getLastResponseIdByScope handles both cases in one query.
 */
package com.qualadex.android.assistant;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Data access object for interacting with the messages database.
 */
@Dao
public interface MessageDao {

    // --- Insert ---
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Object insert(@NotNull MessageData message, @NotNull Continuation<? super Long> $continuation);

    // --- Update ---
    @Query("UPDATE messages SET status = :status WHERE id = :id")
    Object updateMessageStatus(long id, @NotNull MessageStatus status, @NotNull Continuation<? super Unit> $continuation);

    @Query("UPDATE messages SET acted = :acted WHERE id = :id")
    Object updateActedStatus(long id, boolean acted, @NotNull Continuation<? super Unit> $continuation);

    /**
     * With neither a Continuation nor LiveData this runs synchronously, so Room rejects a
     * main-thread call unless the database was built to allow it.
     */
    @Query("UPDATE messages SET show_in_app_message = :showInAppMessage WHERE id = :id")
    void updateShowInAppMessage(long id, boolean showInAppMessage);

    @Query("UPDATE messages SET force_open = :forceOpen WHERE id = :id")
    void updateForceOpen(long id, boolean forceOpen);

    // --- Delete ---
    @Delete
    Object delete(@NotNull MessageData message, @NotNull Continuation<? super Unit> $continuation);

    /**
     * Deleting an id that has no row changes nothing and raises no error.
     */
    @Query("DELETE FROM messages WHERE id = :messageId")
    Object deleteById(long messageId, @NotNull Continuation<? super Unit> $continuation);

    // --- Clear ---
    @Query("DELETE FROM messages WHERE scope = :scope")
    Object clearMessagesByScope(@NotNull String scope, @NotNull Continuation<? super Unit> $continuation);

    /**
     * Needed because the scope = :scope form never matches NULL in SQL, so rows without a scope
     * survive clearMessagesByScope.
     */
    @Query("DELETE FROM messages WHERE scope IS NULL")
    Object clearMessagesWithNullScope(@NotNull Continuation<? super Unit> $continuation);

    @Query("DELETE FROM messages")
    Object clearAll(@NotNull Continuation<? super Unit> $continuation);

    // --- Queries ---
    @Query("SELECT * FROM messages ORDER BY id ASC")
    LiveData<List<MessageData>> getAllMessagesLive();

    @Query("SELECT * FROM messages WHERE scope = :scope ORDER BY id ASC")
    LiveData<List<MessageData>> getMessagesByScope(@NotNull String scope);

    @Query("SELECT * FROM messages WHERE scope IS NULL ORDER BY id ASC")
    LiveData<List<MessageData>> getMessagesWithNullScope();

    /**
     * Completes with null when no row has this id.
     */
    @Query("SELECT * FROM messages WHERE id = :id LIMIT 1")
    Object getMessageById(long id, @NotNull Continuation<? super MessageData> $continuation);

    /**
     * The query has no ORDER BY, so if several rows share aiEventId and event it does not fix
     * which one comes back.
     */
    @Query("SELECT * FROM messages WHERE ai_event_id = :aiEventId AND event_name = :event LIMIT 1")
    Object getMessageByConfigIdAndEvent(int aiEventId, @NotNull String event, @NotNull Continuation<? super MessageData> $continuation);

    /**
     * Emits again whenever the messages table changes, and emits null while no row matches.
     */
    @Query("SELECT * FROM messages WHERE ai_event_id = :aiEventId AND event_name = :event LIMIT 1")
    LiveData<MessageData> getMessageByConfigIdAndEventLive(int aiEventId, @NotNull String event);

    // --- Scope-Aware Response ID ---
    @Query("SELECT response_id FROM messages WHERE (:scope IS NULL AND scope IS NULL OR scope = :scope) AND response_id IS NOT NULL ORDER BY id DESC LIMIT 1")
    String getLastResponseIdByScope(@Nullable String scope);
}
