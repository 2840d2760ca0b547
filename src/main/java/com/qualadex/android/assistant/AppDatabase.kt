/*
 * Room database holding the single messages table of Assistant responses, now at schema version 6.
 * Upgrades from versions 1 to 5 run through chained auto-migrations, and three of them use the
 * nested specs to delete or rename columns. getDatabase hands out one cached instance built on the
 * application context.
 */
package com.qualadex.android.assistant

import android.content.Context
import androidx.room.AutoMigration
import androidx.room.Database
import androidx.room.DeleteColumn
import androidx.room.RenameColumn
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.AutoMigrationSpec

/**
 * Local database to keep track of Assistant responses.
 */
@Database(
    entities = [MessageData::class],
    autoMigrations = [
        AutoMigration(from = 1, to = 2),
        AutoMigration(
            from = 2,
            to = 3,
            spec = AppDatabase.Migration_2_3::class,
        ),
        AutoMigration(
            from = 3,
            to = 4,
            spec = AppDatabase.Migration_3_4::class,
        ),
        AutoMigration(from = 4, to = 5),
        AutoMigration(
            from = 5,
            to = 6,
            spec = AppDatabase.Migration_5_6::class,
        )
    ],
    version = 6
)
/**
 * These converters let Room store the message fields that are not primitives as column values.
 */
@TypeConverters(UserConverter::class, SuggestionsConverter::class, MessageStatusConverter::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun messageDao(): MessageDao

    @DeleteColumn(
        tableName = "messages",
        columnName = "viewed")
    /**
     * Tells Room that viewed was dropped on purpose, so the rebuild from 2 to 3 leaves it out.
     */
    internal class Migration_2_3 : AutoMigrationSpec

    @RenameColumn(
        tableName = "messages",
        fromColumnName = "show_notifiction",
        toColumnName = "show_notification")
    /**
     * Marks show_notifiction as renamed rather than removed, so its values are copied into
     * show_notification.
     */
    internal class Migration_3_4 : AutoMigrationSpec

    @RenameColumn(
        tableName = "messages",
        fromColumnName = "config_id",
        toColumnName = "ai_event_id")
    /**
     * Marks config_id as renamed, so its values move into ai_event_id instead of being discarded.
     */
    internal class Migration_5_6 : AutoMigrationSpec

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase {
            // Returns the cached instance when it is set; otherwise it builds one under the
            // companion's lock and stores it in the volatile field for other threads.
            return INSTANCE ?: synchronized(this) {
                // The application context keeps the singleton from holding an Activity. When no
                // migration path matches the stored version, the destructive fallback rebuilds the
                // schema and discards the stored messages.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "app_assistant_responses"
                )
                .fallbackToDestructiveMigration(true)
                .build()
                INSTANCE = instance
                instance
            }
        }
    }
}
