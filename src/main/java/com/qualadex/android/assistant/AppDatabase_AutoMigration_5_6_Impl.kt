/*
 * Upgrades messages from schema 5 to 6 by rebuilding the table so that config_id becomes
 * ai_event_id and all other columns are kept. It creates _new_messages, copies every row, drops
 * the old table and renames the new one into its place.
 */
package com.qualadex.android.assistant

import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection

internal class AppDatabase_AutoMigration_5_6_Impl : Migration(5, 6) {
  private val callback: AutoMigrationSpec = AppDatabase.Migration_5_6()

  public override fun migrate(connection: SQLiteConnection) {
    connection.execSQL("CREATE TABLE IF NOT EXISTS `_new_messages` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user` TEXT NOT NULL, `ai_event_id` INTEGER, `content` TEXT, `hint` TEXT, `title` TEXT, `action` TEXT, `show_notification` INTEGER NOT NULL, `show_in_app_message` INTEGER NOT NULL, `event_name` TEXT, `status` TEXT NOT NULL DEFAULT 'VIEWED', `suggestions` TEXT DEFAULT NULL, `acted` INTEGER NOT NULL DEFAULT 0, `force_open` INTEGER NOT NULL, `response_id` TEXT, `scope` TEXT)")
    // Columns pair by position, so the third source column, config_id, fills ai_event_id and its
    // values survive the rename. Every other column copies under the same name.
    connection.execSQL("INSERT INTO `_new_messages` (`id`,`user`,`ai_event_id`,`content`,`hint`,`title`,`action`,`show_notification`,`show_in_app_message`,`event_name`,`status`,`suggestions`,`acted`,`force_open`,`response_id`,`scope`) SELECT `id`,`user`,`config_id`,`content`,`hint`,`title`,`action`,`show_notification`,`show_in_app_message`,`event_name`,`status`,`suggestions`,`acted`,`force_open`,`response_id`,`scope` FROM `messages`")
    connection.execSQL("DROP TABLE `messages`")
    connection.execSQL("ALTER TABLE `_new_messages` RENAME TO `messages`")
    // The spec hook runs last, against the finished table.
    callback.onPostMigrate(connection)
  }
}
