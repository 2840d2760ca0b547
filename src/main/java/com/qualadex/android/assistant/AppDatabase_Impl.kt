/*
 * Defines the Room database for the single `messages` table and opens it at schema version 6. On
 * first open, `createAllTables` builds the table and stores the identity hash. On later opens,
 * Room validates the live schema against the expected column list in `onValidateSchema`. Older
 * databases are brought forward by the chained auto-migrations from version 1 to 6. The
 * invalidation tracker watches `messages` so observers react to writes, and the DAO is built once
 * on first use.
 */
package com.qualadex.android.assistant

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Built on the first `messageDao()` call and reused afterwards, so every caller shares one
   * `MessageDao_Impl` bound to this database.
   */
  private val _messageDao: Lazy<MessageDao> = lazy {
    MessageDao_Impl(this)
  }

  override fun clearAllTables() {
    // Deletes rows from `messages` only, since it is the one table this database declares.
    super.performClear(false, "messages")
  }

  public override fun createOpenDelegate(): RoomOpenDelegate {
    // The first hash must equal the value written into `room_master_table` below; a stored hash
    // that differs makes Room treat the file as a different schema.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(6,
        "2e7d1dc6bd55f033346dcc0116d15cbe", "a970e466769ef739cbfcd34e2e2e2320") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // The defaults here (`'VIEWED'`, `NULL`, `0`) must match the default strings in
        // `onValidateSchema` exactly, or validation fails on a freshly created table.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `messages` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user` TEXT NOT NULL, `ai_event_id` INTEGER, `content` TEXT, `hint` TEXT, `title` TEXT, `action` TEXT, `show_notification` INTEGER NOT NULL, `show_in_app_message` INTEGER NOT NULL, `event_name` TEXT, `status` TEXT NOT NULL DEFAULT 'VIEWED', `suggestions` TEXT DEFAULT NULL, `acted` INTEGER NOT NULL DEFAULT 0, `force_open` INTEGER NOT NULL, `response_id` TEXT, `scope` TEXT)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Row id 42 is the fixed key, and `OR REPLACE` keeps exactly one identity row however
        // often this runs.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2e7d1dc6bd55f033346dcc0116d15cbe')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `messages`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Runs on every open so writes to `messages` are reported to observers from the start.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Runs before any migration step, so triggers on full-text tables cannot interfere with
        // table changes.
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Builds the expected `TableInfo` by hand, reads the real one from the connection, and
      // reports failure with both descriptions when they differ.
      public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        val _columnsMessages: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Arguments are name, type, not-null flag, primary-key position, default text and origin;
        // only `id` has position 1, and every other column has 0, meaning it is not part of the
        // key.
        _columnsMessages.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsMessages.put("user", TableInfo.Column("user", "TEXT", true, 0, null, 1))
        _columnsMessages.put("ai_event_id", TableInfo.Column("ai_event_id", "INTEGER", false, 0,
            null, 1))
        _columnsMessages.put("content", TableInfo.Column("content", "TEXT", false, 0, null, 1))
        _columnsMessages.put("hint", TableInfo.Column("hint", "TEXT", false, 0, null, 1))
        _columnsMessages.put("title", TableInfo.Column("title", "TEXT", false, 0, null, 1))
        _columnsMessages.put("action", TableInfo.Column("action", "TEXT", false, 0, null, 1))
        _columnsMessages.put("show_notification", TableInfo.Column("show_notification", "INTEGER",
            true, 0, null, 1))
        _columnsMessages.put("show_in_app_message", TableInfo.Column("show_in_app_message",
            "INTEGER", true, 0, null, 1))
        _columnsMessages.put("event_name", TableInfo.Column("event_name", "TEXT", false, 0, null, 1))
        // The default is stored as SQL text, so `'VIEWED'` keeps its quotes to match what SQLite
        // reports for the column.
        _columnsMessages.put("status", TableInfo.Column("status", "TEXT", true, 0, "'VIEWED'", 1))
        _columnsMessages.put("suggestions", TableInfo.Column("suggestions", "TEXT", false, 0,
            "NULL", 1))
        _columnsMessages.put("acted", TableInfo.Column("acted", "INTEGER", true, 0, "0", 1))
        _columnsMessages.put("force_open", TableInfo.Column("force_open", "INTEGER", true, 0, null,
            1))
        _columnsMessages.put("response_id", TableInfo.Column("response_id", "TEXT", false, 0, null,
            1))
        _columnsMessages.put("scope", TableInfo.Column("scope", "TEXT", false, 0, null, 1))
        val _foreignKeysMessages: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMessages: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoMessages: TableInfo = TableInfo("messages", _columnsMessages, _foreignKeysMessages,
            _indicesMessages)
        val _existingMessages: TableInfo = TableInfo.read(connection, "messages")
        // Equality covers columns, foreign keys and indices; the latter two are empty, so any
        // index added to the live table makes this check fail.
        if (!_infoMessages.equals(_existingMessages)) {
          return ValidationResult(false, """
              |messages(com.qualadex.android.assistant.MessageData).
              | Expected:
              |""".trimMargin() + _infoMessages + """
              |
              | Found:
              |""".trimMargin() + _existingMessages)
        }
        return ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  public override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // No shadow tables or views, so only direct changes to `messages` trigger invalidation.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "messages")
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    // Each step raises the version by one, from 1 up to 6, matching the delegate's version number.
    _autoMigrations.add(AppDatabase_AutoMigration_1_2_Impl())
    _autoMigrations.add(AppDatabase_AutoMigration_2_3_Impl())
    _autoMigrations.add(AppDatabase_AutoMigration_3_4_Impl())
    _autoMigrations.add(AppDatabase_AutoMigration_4_5_Impl())
    _autoMigrations.add(AppDatabase_AutoMigration_5_6_Impl())
    return _autoMigrations
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    // Empty because none of the listed auto-migrations needs a spec, so the map passed to
    // `createAutoMigrations` goes unused.
    val _autoMigrationSpecs: MutableSet<KClass<out AutoMigrationSpec>> =
        mutableSetOf<KClass<out AutoMigrationSpec>>()
    return _autoMigrationSpecs
  }

  public override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // Keyed by DAO class so Room can check that each converter the DAO asks for was supplied.
    _typeConvertersMap.put(MessageDao::class, MessageDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun messageDao(): MessageDao = _messageDao.value
}
