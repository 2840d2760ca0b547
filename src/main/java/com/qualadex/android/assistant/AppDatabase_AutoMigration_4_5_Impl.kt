/*
 * Upgrades messages from schema 4 to 5 by adding a nullable scope column, which leaves existing
 * rows with NULL.
 */
package com.qualadex.android.assistant

import androidx.room.migration.Migration
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection

internal class AppDatabase_AutoMigration_4_5_Impl : Migration(4, 5) {
  public override fun migrate(connection: SQLiteConnection) {
    connection.execSQL("ALTER TABLE `messages` ADD COLUMN `scope` TEXT DEFAULT NULL")
  }
}
