/*
 * Upgrades messages from schema 1 to 2 by adding a nullable action column and an acted column that
 * existing rows get as 0.
 */
package com.qualadex.android.assistant

import androidx.room.migration.Migration
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection

internal class AppDatabase_AutoMigration_1_2_Impl : Migration(1, 2) {
  public override fun migrate(connection: SQLiteConnection) {
    connection.execSQL("ALTER TABLE `messages` ADD COLUMN `action` TEXT DEFAULT NULL")
    connection.execSQL("ALTER TABLE `messages` ADD COLUMN `acted` INTEGER NOT NULL DEFAULT 0")
  }
}
