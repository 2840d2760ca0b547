/*
 * Upgrades messages from schema 2 to 3. It adds status and suggestions, then rebuilds the table
 * without the viewed column by creating _new_messages, copying the rows, dropping the old table
 * and renaming the new one. The copy must come before the drop, or existing rows would be lost.
 */
package com.qualadex.android.assistant

import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection

internal class AppDatabase_AutoMigration_2_3_Impl : Migration(2, 3) {
  private val callback: AutoMigrationSpec = AppDatabase.Migration_2_3()

  public override fun migrate(connection: SQLiteConnection) {
    connection.execSQL("ALTER TABLE `messages` ADD COLUMN `status` TEXT NOT NULL DEFAULT 'VIEWED'")
    connection.execSQL("ALTER TABLE `messages` ADD COLUMN `suggestions` TEXT DEFAULT NULL")
    connection.execSQL("CREATE TABLE IF NOT EXISTS `_new_messages` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user` TEXT NOT NULL, `config_id` INTEGER, `content` TEXT, `hint` TEXT, `title` TEXT, `action` TEXT, `show_notifiction` INTEGER NOT NULL, `show_in_app_message` INTEGER NOT NULL, `event_name` TEXT, `status` TEXT NOT NULL DEFAULT 'VIEWED', `suggestions` TEXT DEFAULT NULL, `acted` INTEGER NOT NULL DEFAULT 0, `force_open` INTEGER NOT NULL)")
    // status and suggestions are not in the copy list, so every copied row takes the defaults
    // 'VIEWED' and NULL.
    connection.execSQL("INSERT INTO `_new_messages` (`id`,`user`,`config_id`,`content`,`hint`,`title`,`action`,`show_notifiction`,`show_in_app_message`,`event_name`,`acted`,`force_open`) SELECT `id`,`user`,`config_id`,`content`,`hint`,`title`,`action`,`show_notifiction`,`show_in_app_message`,`event_name`,`acted`,`force_open` FROM `messages`")
    connection.execSQL("DROP TABLE `messages`")
    connection.execSQL("ALTER TABLE `_new_messages` RENAME TO `messages`")
    // The spec's post-migration hook runs once the renamed table is in place.
    callback.onPostMigrate(connection)
  }
}
