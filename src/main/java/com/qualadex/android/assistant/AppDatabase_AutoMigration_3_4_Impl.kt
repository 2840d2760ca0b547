/*
 * Upgrades messages from schema 3 to 4 by rebuilding the table. The rebuild renames
 * show_notifiction to show_notification and adds a nullable response_id column. It uses the same
 * sequence as the earlier rebuild: create _new_messages, copy the rows, drop the old table, then
 * rename.
 */
package com.qualadex.android.assistant

import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection

internal class AppDatabase_AutoMigration_3_4_Impl : Migration(3, 4) {
  private val callback: AutoMigrationSpec = AppDatabase.Migration_3_4()

  public override fun migrate(connection: SQLiteConnection) {
    connection.execSQL("CREATE TABLE IF NOT EXISTS `_new_messages` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user` TEXT NOT NULL, `config_id` INTEGER, `content` TEXT, `hint` TEXT, `title` TEXT, `action` TEXT, `show_notification` INTEGER NOT NULL, `show_in_app_message` INTEGER NOT NULL, `event_name` TEXT, `status` TEXT NOT NULL DEFAULT 'VIEWED', `suggestions` TEXT DEFAULT NULL, `acted` INTEGER NOT NULL DEFAULT 0, `force_open` INTEGER NOT NULL, `response_id` TEXT)")
    // Columns pair by position across the two lists, so the old misspelled column fills the new
    // one. response_id is not copied, so existing rows get NULL.
    connection.execSQL("INSERT INTO `_new_messages` (`id`,`user`,`config_id`,`content`,`hint`,`title`,`action`,`show_notification`,`show_in_app_message`,`event_name`,`status`,`suggestions`,`acted`,`force_open`) SELECT `id`,`user`,`config_id`,`content`,`hint`,`title`,`action`,`show_notifiction`,`show_in_app_message`,`event_name`,`status`,`suggestions`,`acted`,`force_open` FROM `messages`")
    connection.execSQL("DROP TABLE `messages`")
    connection.execSQL("ALTER TABLE `_new_messages` RENAME TO `messages`")
    // Runs the Migration_3_4 spec hook after the table swap.
    callback.onPostMigrate(connection)
  }
}
