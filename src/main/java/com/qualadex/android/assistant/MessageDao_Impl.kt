/*
 * Stores and reads MessageData rows in the SQLite table `messages` through a Room database, acting
 * as the concrete MessageDao. Writes pass through `performSuspending` or `performBlocking` with a
 * read-write transaction. One-shot reads run read-only and outside a transaction. Observed queries
 * are wrapped in LiveData that re-runs its query whenever Room's invalidation tracker reports a
 * change to `messages`. Every row read maps all sixteen columns back into a MessageData in one
 * fixed order, using the same converters the insert adapter uses to write them. The database
 * handle, the two converter instances and the two entity adapters are created once in `init` and
 * shared by every method.
 */
package com.qualadex.android.assistant

import androidx.lifecycle.LiveData
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.qualadex.android.assistant.MessageData.User
import kotlin.reflect.KClass

/**
 * Holds no cached rows of its own, so every result reflects the database at the moment its
 * statement runs; all work goes through the RoomDatabase handed to the constructor.
 */
@Suppress("ktlint", "ktlint:standard:backing-property-naming")
class MessageDao_Impl public constructor(
  __db: RoomDatabase,
) : MessageDao {
  /**
   * The single database every statement is prepared against; writes made through it mark
   * `messages` as changed, which is what wakes the LiveData queries below.
   */
  private val __db: RoomDatabase

  /**
   * One instance serves both directions: `fromType` when binding the `user` column on insert and
   * `toType` when rebuilding each row.
   */
  private val __userConverter: UserConverter = UserConverter()

  /**
   * Used to turn MessageStatus into the text stored in `status` on insert and in
   * `updateMessageStatus`, and back again when rows are read, so both directions must agree on the
   * same text form.
   */
  private val __messageStatusConverter: MessageStatusConverter = MessageStatusConverter()

  /**
   * Built in `init` and reused by every `insert` call; it owns the INSERT statement text and the
   * binding of all sixteen columns.
   */
  private val __insertAdapterOfMessageData: EntityInsertAdapter<MessageData>

  /**
   * Built in `init`; used only by `delete`, and it matches rows solely on `id`.
   */
  private val __deleteAdapterOfMessageData: EntityDeleteOrUpdateAdapter<MessageData>
  init {
    this.__db = __db
    // The adapter supplies the SQL and the binding, while the library prepares, steps and closes
    // the statement on the connection passed to `insertAndReturnId`.
    this.__insertAdapterOfMessageData = object : EntityInsertAdapter<MessageData>() {
      // `nullif(?, 0)` turns a bound id of 0 into NULL, so a new entity with id 0 gets a key
      // chosen by SQLite for the integer primary key. A nonzero id that already exists replaces
      // that row because of OR REPLACE.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `messages` (`id`,`user`,`ai_event_id`,`content`,`hint`,`title`,`action`,`show_notification`,`show_in_app_message`,`event_name`,`status`,`suggestions`,`acted`,`force_open`,`response_id`,`scope`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Placeholder positions 1 to 16 must follow the column list in `createQuery` exactly;
      // adding, removing or reordering a column means renumbering every bind after it.
      protected override fun bind(statement: SQLiteStatement, entity: MessageData) {
        // Bound as is, even when 0, because the SQL itself maps 0 to NULL; for example id 0 ends
        // up as a fresh id, while id 12 overwrites row 12.
        statement.bindLong(1, entity.id)
        // `user` is always bound as text with no null branch, so whatever `fromType` returns is
        // written directly.
        statement.bindText(2, __userConverter.fromType(entity.user))
        val _tmpAiEventId: Int? = entity.ai_event_id
        // Nullable properties use this pattern throughout: a null value is bound as SQL NULL,
        // anything else as its typed value.
        if (_tmpAiEventId == null) {
          statement.bindNull(3)
        } else {
          // The Int widens losslessly to Long here; the read side narrows it back with `toInt`.
          statement.bindLong(3, _tmpAiEventId.toLong())
        }
        val _tmpContent: String? = entity.content
        if (_tmpContent == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpContent)
        }
        val _tmpHint: String? = entity.hint
        if (_tmpHint == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpHint)
        }
        val _tmpTitle: String? = entity.title
        if (_tmpTitle == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpTitle)
        }
        val _tmpAction: String? = entity.action
        if (_tmpAction == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpAction)
        }
        // Booleans are stored as integers, 1 for true and 0 for false; the same encoding is used
        // in the update methods further down.
        val _tmp: Int = if (entity.show_notification) 1 else 0
        statement.bindLong(8, _tmp.toLong())
        val _tmp_1: Int = if (entity.show_in_app_message) 1 else 0
        statement.bindLong(9, _tmp_1.toLong())
        val _tmpEventName: String? = entity.event_name
        if (_tmpEventName == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpEventName)
        }
        // The status column is bound without a null branch; its text comes only from the
        // converter.
        statement.bindText(11, __messageStatusConverter.fromStatus(entity.status))
        // `SuggestionsConverter` is called through its type name rather than an instance field,
        // and its result may be null, which stores NULL in `suggestions`.
        val _tmpSuggestions: String? = SuggestionsConverter.fromSuggestionsList(entity.suggestions)
        if (_tmpSuggestions == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpSuggestions)
        }
        // `acted` and `force_open` each have their own setter method below; writing them here
        // covers only a full-row insert or replace.
        val _tmp_2: Int = if (entity.acted) 1 else 0
        statement.bindLong(13, _tmp_2.toLong())
        val _tmp_3: Int = if (entity.force_open) 1 else 0
        statement.bindLong(14, _tmp_3.toLong())
        val _tmpResponseId: String? = entity.response_id
        if (_tmpResponseId == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmpResponseId)
        }
        // A null scope is stored as SQL NULL. The scope-filtered queries using `scope = ?` never
        // see such rows, which is why separate null-scope methods exist.
        val _tmpScope: String? = entity.scope
        if (_tmpScope == null) {
          statement.bindNull(16)
        } else {
          statement.bindText(16, _tmpScope)
        }
      }
    }
    // Only the primary key is bound, so any other field values on the passed entity have no effect
    // on which row is removed.
    this.__deleteAdapterOfMessageData = object : EntityDeleteOrUpdateAdapter<MessageData>() {
      protected override fun createQuery(): String = "DELETE FROM `messages` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: MessageData) {
        // If no row has this id, the DELETE affects nothing and no error is raised.
        statement.bindLong(1, entity.id)
      }
    }
  }

  /**
   * Runs in a read-write transaction and returns the row id of the inserted or replacing row. For
   * an entity with id 0, this is the newly assigned id that callers need in order to refer to the
   * row later.
   */
  public override suspend fun insert(data: MessageData): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfMessageData.insertAndReturnId(_connection, data)
  }

  /**
   * Deletes by the entity's `id` only; a stale or unsaved entity simply deletes nothing.
   */
  public override suspend fun delete(data: MessageData): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfMessageData.handle(_connection, data)
  }

  /**
   * Returns a LiveData that re-runs the query each time `messages` is invalidated by a write, so
   * observers see the full table again after any insert, update or delete.
   */
  public override fun getAllMessagesLive(): LiveData<List<MessageData>> {
    // Ascending `id` order means rows with ids assigned by SQLite come back oldest first.
    val _sql: String = "SELECT * FROM messages ORDER BY id ASC"
    // `tableNames` is what ties this LiveData to the tracker; a query reading another table would
    // need that table listed too, or changes to it would not trigger a refresh.
    return __db.invalidationTracker.createLiveData(
      tableNames = arrayOf("messages"),
      inTransaction = false,
      computeFunction = { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          // Column positions are resolved once per query run, before stepping. A missing column
          // throws here instead of producing a half-built row.
          val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
          val _columnIndexOfUser: Int = getColumnIndexOrThrow(_stmt, "user")
          val _columnIndexOfAiEventId: Int = getColumnIndexOrThrow(_stmt, "ai_event_id")
          val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
          val _columnIndexOfHint: Int = getColumnIndexOrThrow(_stmt, "hint")
          val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
          val _columnIndexOfAction: Int = getColumnIndexOrThrow(_stmt, "action")
          val _columnIndexOfShowNotification: Int = getColumnIndexOrThrow(_stmt, "show_notification")
          val _columnIndexOfShowInAppMessage: Int = getColumnIndexOrThrow(_stmt, "show_in_app_message")
          val _columnIndexOfEventName: Int = getColumnIndexOrThrow(_stmt, "event_name")
          val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
          val _columnIndexOfSuggestions: Int = getColumnIndexOrThrow(_stmt, "suggestions")
          val _columnIndexOfActed: Int = getColumnIndexOrThrow(_stmt, "acted")
          val _columnIndexOfForceOpen: Int = getColumnIndexOrThrow(_stmt, "force_open")
          val _columnIndexOfResponseId: Int = getColumnIndexOrThrow(_stmt, "response_id")
          val _columnIndexOfScope: Int = getColumnIndexOrThrow(_stmt, "scope")
          // An empty table yields an empty list, never null.
          val _result: MutableList<MessageData> = mutableListOf()
          // Each `step()` advances to the next row and returns false after the last one, ending
          // the loop.
          while (_stmt.step()) {
            val _item: MessageData
            val _tmpId: Long
            _tmpId = _stmt.getLong(_columnIndexOfId)
            val _tmpUser: User?
            val _tmp: String
            // The `user` column is read as text without a null check and then passed through the
            // converter.
            _tmp = _stmt.getText(_columnIndexOfUser)
            _tmpUser = __userConverter.toType(_tmp)
            val _tmpAiEventId: Int?
            if (_stmt.isNull(_columnIndexOfAiEventId)) {
              _tmpAiEventId = null
            } else {
              // The stored value is read as Long and narrowed to Int. Values written from an Int
              // by `bind` round-trip unchanged.
              _tmpAiEventId = _stmt.getLong(_columnIndexOfAiEventId).toInt()
            }
            val _tmpContent: String?
            if (_stmt.isNull(_columnIndexOfContent)) {
              _tmpContent = null
            } else {
              _tmpContent = _stmt.getText(_columnIndexOfContent)
            }
            val _tmpHint: String?
            if (_stmt.isNull(_columnIndexOfHint)) {
              _tmpHint = null
            } else {
              _tmpHint = _stmt.getText(_columnIndexOfHint)
            }
            val _tmpTitle: String?
            if (_stmt.isNull(_columnIndexOfTitle)) {
              _tmpTitle = null
            } else {
              _tmpTitle = _stmt.getText(_columnIndexOfTitle)
            }
            val _tmpAction: String?
            if (_stmt.isNull(_columnIndexOfAction)) {
              _tmpAction = null
            } else {
              _tmpAction = _stmt.getText(_columnIndexOfAction)
            }
            val _tmpShowNotification: Boolean
            val _tmp_1: Int
            _tmp_1 = _stmt.getLong(_columnIndexOfShowNotification).toInt()
            // Any nonzero integer reads as true, for example 2 gives true and 0 gives false,
            // matching the 1/0 encoding used on write.
            _tmpShowNotification = _tmp_1 != 0
            val _tmpShowInAppMessage: Boolean
            val _tmp_2: Int
            _tmp_2 = _stmt.getLong(_columnIndexOfShowInAppMessage).toInt()
            _tmpShowInAppMessage = _tmp_2 != 0
            val _tmpEventName: String?
            if (_stmt.isNull(_columnIndexOfEventName)) {
              _tmpEventName = null
            } else {
              _tmpEventName = _stmt.getText(_columnIndexOfEventName)
            }
            val _tmpStatus: MessageStatus?
            val _tmp_3: String
            _tmp_3 = _stmt.getText(_columnIndexOfStatus)
            // Status text is turned back into MessageStatus by the same converter instance that
            // produced it.
            _tmpStatus = __messageStatusConverter.toStatus(_tmp_3)
            val _tmpSuggestions: List<String>?
            val _tmp_4: String?
            if (_stmt.isNull(_columnIndexOfSuggestions)) {
              _tmp_4 = null
            } else {
              _tmp_4 = _stmt.getText(_columnIndexOfSuggestions)
            }
            // The converter receives the raw column value, including null, and decides what list,
            // if any, a missing value becomes.
            _tmpSuggestions = SuggestionsConverter.toSuggestionsList(_tmp_4)
            val _tmpActed: Boolean
            val _tmp_5: Int
            _tmp_5 = _stmt.getLong(_columnIndexOfActed).toInt()
            _tmpActed = _tmp_5 != 0
            val _tmpForceOpen: Boolean
            val _tmp_6: Int
            _tmp_6 = _stmt.getLong(_columnIndexOfForceOpen).toInt()
            _tmpForceOpen = _tmp_6 != 0
            val _tmpResponseId: String?
            if (_stmt.isNull(_columnIndexOfResponseId)) {
              _tmpResponseId = null
            } else {
              _tmpResponseId = _stmt.getText(_columnIndexOfResponseId)
            }
            val _tmpScope: String?
            if (_stmt.isNull(_columnIndexOfScope)) {
              _tmpScope = null
            } else {
              _tmpScope = _stmt.getText(_columnIndexOfScope)
            }
            // Arguments are positional and must stay in the MessageData constructor's parameter
            // order; swapping two same-typed values such as `hint` and `title` would compile but
            // mix up the fields.
            _item = MessageData(_tmpId,_tmpUser,_tmpAiEventId,_tmpContent,_tmpHint,_tmpTitle,_tmpAction,_tmpShowNotification,_tmpShowInAppMessage,_tmpEventName,_tmpStatus,_tmpSuggestions,_tmpActed,_tmpForceOpen,_tmpResponseId,_tmpScope)
            _result.add(_item)
          }
          _result
        } finally {
          // Closing in `finally` releases the prepared statement even when a column lookup or a
          // converter throws midway.
          _stmt.close()
        }
      }
    )
  }

  /**
   * One-shot lookup of the first row matching both an event id and an event name, or null when
   * none matches.
   */
  public override suspend fun getMessageByConfigIdAndEvent(aiEventId: Int, eventName: String):
      MessageData? {
    // `LIMIT 1` with no ORDER BY means that if several rows share the pair, which one is returned
    // is up to SQLite. A row whose `event_name` is NULL can never match, since `= ?` with NULL is
    // not true.
    val _sql: String =
        "SELECT * FROM messages WHERE ai_event_id = ? AND event_name = ? LIMIT 1"
    // Runs read-only and outside a transaction; the suspend wrapper lets callers await it from a
    // coroutine.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Bindings are 1-based and follow the order of the `?` marks in the SQL: first the event
        // id, then the name.
        _stmt.bindLong(_argIndex, aiEventId.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, eventName)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUser: Int = getColumnIndexOrThrow(_stmt, "user")
        val _columnIndexOfAiEventId: Int = getColumnIndexOrThrow(_stmt, "ai_event_id")
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _columnIndexOfHint: Int = getColumnIndexOrThrow(_stmt, "hint")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfAction: Int = getColumnIndexOrThrow(_stmt, "action")
        val _columnIndexOfShowNotification: Int = getColumnIndexOrThrow(_stmt, "show_notification")
        val _columnIndexOfShowInAppMessage: Int = getColumnIndexOrThrow(_stmt, "show_in_app_message")
        val _columnIndexOfEventName: Int = getColumnIndexOrThrow(_stmt, "event_name")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfSuggestions: Int = getColumnIndexOrThrow(_stmt, "suggestions")
        val _columnIndexOfActed: Int = getColumnIndexOrThrow(_stmt, "acted")
        val _columnIndexOfForceOpen: Int = getColumnIndexOrThrow(_stmt, "force_open")
        val _columnIndexOfResponseId: Int = getColumnIndexOrThrow(_stmt, "response_id")
        val _columnIndexOfScope: Int = getColumnIndexOrThrow(_stmt, "scope")
        // Holds either the single mapped row or null; only one `step()` is made, so further
        // matching rows are ignored.
        val _result: MessageData?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpUser: User?
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfUser)
          _tmpUser = __userConverter.toType(_tmp)
          val _tmpAiEventId: Int?
          if (_stmt.isNull(_columnIndexOfAiEventId)) {
            _tmpAiEventId = null
          } else {
            _tmpAiEventId = _stmt.getLong(_columnIndexOfAiEventId).toInt()
          }
          val _tmpContent: String?
          if (_stmt.isNull(_columnIndexOfContent)) {
            _tmpContent = null
          } else {
            _tmpContent = _stmt.getText(_columnIndexOfContent)
          }
          val _tmpHint: String?
          if (_stmt.isNull(_columnIndexOfHint)) {
            _tmpHint = null
          } else {
            _tmpHint = _stmt.getText(_columnIndexOfHint)
          }
          val _tmpTitle: String?
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          }
          val _tmpAction: String?
          if (_stmt.isNull(_columnIndexOfAction)) {
            _tmpAction = null
          } else {
            _tmpAction = _stmt.getText(_columnIndexOfAction)
          }
          val _tmpShowNotification: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfShowNotification).toInt()
          _tmpShowNotification = _tmp_1 != 0
          val _tmpShowInAppMessage: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfShowInAppMessage).toInt()
          _tmpShowInAppMessage = _tmp_2 != 0
          val _tmpEventName: String?
          if (_stmt.isNull(_columnIndexOfEventName)) {
            _tmpEventName = null
          } else {
            _tmpEventName = _stmt.getText(_columnIndexOfEventName)
          }
          val _tmpStatus: MessageStatus?
          val _tmp_3: String
          _tmp_3 = _stmt.getText(_columnIndexOfStatus)
          _tmpStatus = __messageStatusConverter.toStatus(_tmp_3)
          val _tmpSuggestions: List<String>?
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfSuggestions)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfSuggestions)
          }
          _tmpSuggestions = SuggestionsConverter.toSuggestionsList(_tmp_4)
          val _tmpActed: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfActed).toInt()
          _tmpActed = _tmp_5 != 0
          val _tmpForceOpen: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfForceOpen).toInt()
          _tmpForceOpen = _tmp_6 != 0
          val _tmpResponseId: String?
          if (_stmt.isNull(_columnIndexOfResponseId)) {
            _tmpResponseId = null
          } else {
            _tmpResponseId = _stmt.getText(_columnIndexOfResponseId)
          }
          val _tmpScope: String?
          if (_stmt.isNull(_columnIndexOfScope)) {
            _tmpScope = null
          } else {
            _tmpScope = _stmt.getText(_columnIndexOfScope)
          }
          _result = MessageData(_tmpId,_tmpUser,_tmpAiEventId,_tmpContent,_tmpHint,_tmpTitle,_tmpAction,_tmpShowNotification,_tmpShowInAppMessage,_tmpEventName,_tmpStatus,_tmpSuggestions,_tmpActed,_tmpForceOpen,_tmpResponseId,_tmpScope)
        } else {
          // No matching row gives null instead of an exception.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Observed form of `getMessageByConfigIdAndEvent`, with the same SQL and bindings, re-evaluated
   * whenever `messages` changes.
   */
  public override fun getMessageByConfigIdAndEventLive(aiEventId: Int, event: String):
      LiveData<MessageData> {
    val _sql: String =
        "SELECT * FROM messages WHERE ai_event_id = ? AND event_name = ? LIMIT 1"
    // The arguments are captured by the compute lambda, so every re-run binds the same event id
    // and name that were given when the LiveData was created.
    return __db.invalidationTracker.createLiveData(
      tableNames = arrayOf("messages"),
      inTransaction = false,
      computeFunction = { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          var _argIndex: Int = 1
          _stmt.bindLong(_argIndex, aiEventId.toLong())
          _argIndex = 2
          _stmt.bindText(_argIndex, event)
          val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
          val _columnIndexOfUser: Int = getColumnIndexOrThrow(_stmt, "user")
          val _columnIndexOfAiEventId: Int = getColumnIndexOrThrow(_stmt, "ai_event_id")
          val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
          val _columnIndexOfHint: Int = getColumnIndexOrThrow(_stmt, "hint")
          val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
          val _columnIndexOfAction: Int = getColumnIndexOrThrow(_stmt, "action")
          val _columnIndexOfShowNotification: Int = getColumnIndexOrThrow(_stmt,
              "show_notification")
          val _columnIndexOfShowInAppMessage: Int = getColumnIndexOrThrow(_stmt,
              "show_in_app_message")
          val _columnIndexOfEventName: Int = getColumnIndexOrThrow(_stmt, "event_name")
          val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
          val _columnIndexOfSuggestions: Int = getColumnIndexOrThrow(_stmt, "suggestions")
          val _columnIndexOfActed: Int = getColumnIndexOrThrow(_stmt, "acted")
          val _columnIndexOfForceOpen: Int = getColumnIndexOrThrow(_stmt, "force_open")
          val _columnIndexOfResponseId: Int = getColumnIndexOrThrow(_stmt, "response_id")
          val _columnIndexOfScope: Int = getColumnIndexOrThrow(_stmt, "scope")
          // Each re-run produces either the mapped first match or null.
          val _result: MessageData?
          if (_stmt.step()) {
            val _tmpId: Long
            _tmpId = _stmt.getLong(_columnIndexOfId)
            val _tmpUser: User?
            val _tmp: String
            _tmp = _stmt.getText(_columnIndexOfUser)
            _tmpUser = __userConverter.toType(_tmp)
            val _tmpAiEventId: Int?
            if (_stmt.isNull(_columnIndexOfAiEventId)) {
              _tmpAiEventId = null
            } else {
              _tmpAiEventId = _stmt.getLong(_columnIndexOfAiEventId).toInt()
            }
            val _tmpContent: String?
            if (_stmt.isNull(_columnIndexOfContent)) {
              _tmpContent = null
            } else {
              _tmpContent = _stmt.getText(_columnIndexOfContent)
            }
            val _tmpHint: String?
            if (_stmt.isNull(_columnIndexOfHint)) {
              _tmpHint = null
            } else {
              _tmpHint = _stmt.getText(_columnIndexOfHint)
            }
            val _tmpTitle: String?
            if (_stmt.isNull(_columnIndexOfTitle)) {
              _tmpTitle = null
            } else {
              _tmpTitle = _stmt.getText(_columnIndexOfTitle)
            }
            val _tmpAction: String?
            if (_stmt.isNull(_columnIndexOfAction)) {
              _tmpAction = null
            } else {
              _tmpAction = _stmt.getText(_columnIndexOfAction)
            }
            val _tmpShowNotification: Boolean
            val _tmp_1: Int
            _tmp_1 = _stmt.getLong(_columnIndexOfShowNotification).toInt()
            _tmpShowNotification = _tmp_1 != 0
            val _tmpShowInAppMessage: Boolean
            val _tmp_2: Int
            _tmp_2 = _stmt.getLong(_columnIndexOfShowInAppMessage).toInt()
            _tmpShowInAppMessage = _tmp_2 != 0
            val _tmpEventName: String?
            if (_stmt.isNull(_columnIndexOfEventName)) {
              _tmpEventName = null
            } else {
              _tmpEventName = _stmt.getText(_columnIndexOfEventName)
            }
            val _tmpStatus: MessageStatus?
            val _tmp_3: String
            _tmp_3 = _stmt.getText(_columnIndexOfStatus)
            _tmpStatus = __messageStatusConverter.toStatus(_tmp_3)
            val _tmpSuggestions: List<String>?
            val _tmp_4: String?
            if (_stmt.isNull(_columnIndexOfSuggestions)) {
              _tmp_4 = null
            } else {
              _tmp_4 = _stmt.getText(_columnIndexOfSuggestions)
            }
            _tmpSuggestions = SuggestionsConverter.toSuggestionsList(_tmp_4)
            val _tmpActed: Boolean
            val _tmp_5: Int
            _tmp_5 = _stmt.getLong(_columnIndexOfActed).toInt()
            _tmpActed = _tmp_5 != 0
            val _tmpForceOpen: Boolean
            val _tmp_6: Int
            _tmp_6 = _stmt.getLong(_columnIndexOfForceOpen).toInt()
            _tmpForceOpen = _tmp_6 != 0
            val _tmpResponseId: String?
            if (_stmt.isNull(_columnIndexOfResponseId)) {
              _tmpResponseId = null
            } else {
              _tmpResponseId = _stmt.getText(_columnIndexOfResponseId)
            }
            val _tmpScope: String?
            if (_stmt.isNull(_columnIndexOfScope)) {
              _tmpScope = null
            } else {
              _tmpScope = _stmt.getText(_columnIndexOfScope)
            }
            _result = MessageData(_tmpId,_tmpUser,_tmpAiEventId,_tmpContent,_tmpHint,_tmpTitle,_tmpAction,_tmpShowNotification,_tmpShowInAppMessage,_tmpEventName,_tmpStatus,_tmpSuggestions,_tmpActed,_tmpForceOpen,_tmpResponseId,_tmpScope)
          } else {
            // When the matching row is deleted or never existed, observers receive null as the
            // current value.
            _result = null
          }
          _result
        } finally {
          _stmt.close()
        }
      }
    )
  }

  /**
   * Looks up a row by primary key, read-only, returning null when the id is absent.
   */
  public override suspend fun getMessageById(id: Long): MessageData? {
    val _sql: String = "SELECT * FROM messages WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The primary key is unique, so `LIMIT 1` only ends the search early; at most one row can
        // match.
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUser: Int = getColumnIndexOrThrow(_stmt, "user")
        val _columnIndexOfAiEventId: Int = getColumnIndexOrThrow(_stmt, "ai_event_id")
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _columnIndexOfHint: Int = getColumnIndexOrThrow(_stmt, "hint")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfAction: Int = getColumnIndexOrThrow(_stmt, "action")
        val _columnIndexOfShowNotification: Int = getColumnIndexOrThrow(_stmt, "show_notification")
        val _columnIndexOfShowInAppMessage: Int = getColumnIndexOrThrow(_stmt, "show_in_app_message")
        val _columnIndexOfEventName: Int = getColumnIndexOrThrow(_stmt, "event_name")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfSuggestions: Int = getColumnIndexOrThrow(_stmt, "suggestions")
        val _columnIndexOfActed: Int = getColumnIndexOrThrow(_stmt, "acted")
        val _columnIndexOfForceOpen: Int = getColumnIndexOrThrow(_stmt, "force_open")
        val _columnIndexOfResponseId: Int = getColumnIndexOrThrow(_stmt, "response_id")
        val _columnIndexOfScope: Int = getColumnIndexOrThrow(_stmt, "scope")
        // Filled by a single `step()`: a mapped row if the id exists, otherwise null.
        val _result: MessageData?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpUser: User?
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfUser)
          _tmpUser = __userConverter.toType(_tmp)
          val _tmpAiEventId: Int?
          if (_stmt.isNull(_columnIndexOfAiEventId)) {
            _tmpAiEventId = null
          } else {
            _tmpAiEventId = _stmt.getLong(_columnIndexOfAiEventId).toInt()
          }
          val _tmpContent: String?
          if (_stmt.isNull(_columnIndexOfContent)) {
            _tmpContent = null
          } else {
            _tmpContent = _stmt.getText(_columnIndexOfContent)
          }
          val _tmpHint: String?
          if (_stmt.isNull(_columnIndexOfHint)) {
            _tmpHint = null
          } else {
            _tmpHint = _stmt.getText(_columnIndexOfHint)
          }
          val _tmpTitle: String?
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          }
          val _tmpAction: String?
          if (_stmt.isNull(_columnIndexOfAction)) {
            _tmpAction = null
          } else {
            _tmpAction = _stmt.getText(_columnIndexOfAction)
          }
          val _tmpShowNotification: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfShowNotification).toInt()
          _tmpShowNotification = _tmp_1 != 0
          val _tmpShowInAppMessage: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfShowInAppMessage).toInt()
          _tmpShowInAppMessage = _tmp_2 != 0
          val _tmpEventName: String?
          if (_stmt.isNull(_columnIndexOfEventName)) {
            _tmpEventName = null
          } else {
            _tmpEventName = _stmt.getText(_columnIndexOfEventName)
          }
          val _tmpStatus: MessageStatus?
          val _tmp_3: String
          _tmp_3 = _stmt.getText(_columnIndexOfStatus)
          _tmpStatus = __messageStatusConverter.toStatus(_tmp_3)
          val _tmpSuggestions: List<String>?
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfSuggestions)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfSuggestions)
          }
          _tmpSuggestions = SuggestionsConverter.toSuggestionsList(_tmp_4)
          val _tmpActed: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfActed).toInt()
          _tmpActed = _tmp_5 != 0
          val _tmpForceOpen: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfForceOpen).toInt()
          _tmpForceOpen = _tmp_6 != 0
          val _tmpResponseId: String?
          if (_stmt.isNull(_columnIndexOfResponseId)) {
            _tmpResponseId = null
          } else {
            _tmpResponseId = _stmt.getText(_columnIndexOfResponseId)
          }
          val _tmpScope: String?
          if (_stmt.isNull(_columnIndexOfScope)) {
            _tmpScope = null
          } else {
            _tmpScope = _stmt.getText(_columnIndexOfScope)
          }
          _result = MessageData(_tmpId,_tmpUser,_tmpAiEventId,_tmpContent,_tmpHint,_tmpTitle,_tmpAction,_tmpShowNotification,_tmpShowInAppMessage,_tmpEventName,_tmpStatus,_tmpSuggestions,_tmpActed,_tmpForceOpen,_tmpResponseId,_tmpScope)
        } else {
          // An unknown id, including 0, ends here.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Observed list of all rows whose scope equals the given text, in ascending id order, refreshed
   * on any change to `messages`.
   */
  public override fun getMessagesByScope(scope: String): LiveData<List<MessageData>> {
    // `scope = ?` never matches NULL, so rows saved without a scope are left out;
    // `getMessagesWithNullScope` covers those.
    val _sql: String = "SELECT * FROM messages WHERE scope = ? ORDER BY id ASC"
    return __db.invalidationTracker.createLiveData(
      tableNames = arrayOf("messages"),
      inTransaction = false,
      computeFunction = { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          var _argIndex: Int = 1
          // `scope` is a non-null String here, so it is always bound as text.
          _stmt.bindText(_argIndex, scope)
          val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
          val _columnIndexOfUser: Int = getColumnIndexOrThrow(_stmt, "user")
          val _columnIndexOfAiEventId: Int = getColumnIndexOrThrow(_stmt, "ai_event_id")
          val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
          val _columnIndexOfHint: Int = getColumnIndexOrThrow(_stmt, "hint")
          val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
          val _columnIndexOfAction: Int = getColumnIndexOrThrow(_stmt, "action")
          val _columnIndexOfShowNotification: Int = getColumnIndexOrThrow(_stmt, "show_notification")
          val _columnIndexOfShowInAppMessage: Int = getColumnIndexOrThrow(_stmt, "show_in_app_message")
          val _columnIndexOfEventName: Int = getColumnIndexOrThrow(_stmt, "event_name")
          val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
          val _columnIndexOfSuggestions: Int = getColumnIndexOrThrow(_stmt, "suggestions")
          val _columnIndexOfActed: Int = getColumnIndexOrThrow(_stmt, "acted")
          val _columnIndexOfForceOpen: Int = getColumnIndexOrThrow(_stmt, "force_open")
          val _columnIndexOfResponseId: Int = getColumnIndexOrThrow(_stmt, "response_id")
          val _columnIndexOfScope: Int = getColumnIndexOrThrow(_stmt, "scope")
          // No rows in the scope gives an empty list.
          val _result: MutableList<MessageData> = mutableListOf()
          while (_stmt.step()) {
            val _item: MessageData
            val _tmpId: Long
            _tmpId = _stmt.getLong(_columnIndexOfId)
            val _tmpUser: User?
            val _tmp: String
            _tmp = _stmt.getText(_columnIndexOfUser)
            _tmpUser = __userConverter.toType(_tmp)
            val _tmpAiEventId: Int?
            if (_stmt.isNull(_columnIndexOfAiEventId)) {
              _tmpAiEventId = null
            } else {
              _tmpAiEventId = _stmt.getLong(_columnIndexOfAiEventId).toInt()
            }
            val _tmpContent: String?
            if (_stmt.isNull(_columnIndexOfContent)) {
              _tmpContent = null
            } else {
              _tmpContent = _stmt.getText(_columnIndexOfContent)
            }
            val _tmpHint: String?
            if (_stmt.isNull(_columnIndexOfHint)) {
              _tmpHint = null
            } else {
              _tmpHint = _stmt.getText(_columnIndexOfHint)
            }
            val _tmpTitle: String?
            if (_stmt.isNull(_columnIndexOfTitle)) {
              _tmpTitle = null
            } else {
              _tmpTitle = _stmt.getText(_columnIndexOfTitle)
            }
            val _tmpAction: String?
            if (_stmt.isNull(_columnIndexOfAction)) {
              _tmpAction = null
            } else {
              _tmpAction = _stmt.getText(_columnIndexOfAction)
            }
            val _tmpShowNotification: Boolean
            val _tmp_1: Int
            _tmp_1 = _stmt.getLong(_columnIndexOfShowNotification).toInt()
            _tmpShowNotification = _tmp_1 != 0
            val _tmpShowInAppMessage: Boolean
            val _tmp_2: Int
            _tmp_2 = _stmt.getLong(_columnIndexOfShowInAppMessage).toInt()
            _tmpShowInAppMessage = _tmp_2 != 0
            val _tmpEventName: String?
            if (_stmt.isNull(_columnIndexOfEventName)) {
              _tmpEventName = null
            } else {
              _tmpEventName = _stmt.getText(_columnIndexOfEventName)
            }
            val _tmpStatus: MessageStatus?
            val _tmp_3: String
            _tmp_3 = _stmt.getText(_columnIndexOfStatus)
            _tmpStatus = __messageStatusConverter.toStatus(_tmp_3)
            val _tmpSuggestions: List<String>?
            val _tmp_4: String?
            if (_stmt.isNull(_columnIndexOfSuggestions)) {
              _tmp_4 = null
            } else {
              _tmp_4 = _stmt.getText(_columnIndexOfSuggestions)
            }
            _tmpSuggestions = SuggestionsConverter.toSuggestionsList(_tmp_4)
            val _tmpActed: Boolean
            val _tmp_5: Int
            _tmp_5 = _stmt.getLong(_columnIndexOfActed).toInt()
            _tmpActed = _tmp_5 != 0
            val _tmpForceOpen: Boolean
            val _tmp_6: Int
            _tmp_6 = _stmt.getLong(_columnIndexOfForceOpen).toInt()
            _tmpForceOpen = _tmp_6 != 0
            val _tmpResponseId: String?
            if (_stmt.isNull(_columnIndexOfResponseId)) {
              _tmpResponseId = null
            } else {
              _tmpResponseId = _stmt.getText(_columnIndexOfResponseId)
            }
            val _tmpScope: String?
            if (_stmt.isNull(_columnIndexOfScope)) {
              _tmpScope = null
            } else {
              _tmpScope = _stmt.getText(_columnIndexOfScope)
            }
            _item = MessageData(_tmpId,_tmpUser,_tmpAiEventId,_tmpContent,_tmpHint,_tmpTitle,_tmpAction,_tmpShowNotification,_tmpShowInAppMessage,_tmpEventName,_tmpStatus,_tmpSuggestions,_tmpActed,_tmpForceOpen,_tmpResponseId,_tmpScope)
            _result.add(_item)
          }
          _result
        } finally {
          _stmt.close()
        }
      }
    )
  }

  /**
   * Observed list of rows saved with no scope, the counterpart of `getMessagesByScope` for the
   * NULL case.
   */
  public override fun getMessagesWithNullScope(): LiveData<List<MessageData>> {
    // `IS NULL` is needed because `= NULL` would match nothing.
    val _sql: String = "SELECT * FROM messages WHERE scope IS NULL ORDER BY id ASC"
    return __db.invalidationTracker.createLiveData(
      tableNames = arrayOf("messages"),
      inTransaction = false,
      computeFunction = { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
          val _columnIndexOfUser: Int = getColumnIndexOrThrow(_stmt, "user")
          val _columnIndexOfAiEventId: Int = getColumnIndexOrThrow(_stmt, "ai_event_id")
          val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
          val _columnIndexOfHint: Int = getColumnIndexOrThrow(_stmt, "hint")
          val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
          val _columnIndexOfAction: Int = getColumnIndexOrThrow(_stmt, "action")
          val _columnIndexOfShowNotification: Int = getColumnIndexOrThrow(_stmt, "show_notification")
          val _columnIndexOfShowInAppMessage: Int = getColumnIndexOrThrow(_stmt, "show_in_app_message")
          val _columnIndexOfEventName: Int = getColumnIndexOrThrow(_stmt, "event_name")
          val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
          val _columnIndexOfSuggestions: Int = getColumnIndexOrThrow(_stmt, "suggestions")
          val _columnIndexOfActed: Int = getColumnIndexOrThrow(_stmt, "acted")
          val _columnIndexOfForceOpen: Int = getColumnIndexOrThrow(_stmt, "force_open")
          val _columnIndexOfResponseId: Int = getColumnIndexOrThrow(_stmt, "response_id")
          val _columnIndexOfScope: Int = getColumnIndexOrThrow(_stmt, "scope")
          val _result: MutableList<MessageData> = mutableListOf()
          while (_stmt.step()) {
            val _item: MessageData
            val _tmpId: Long
            _tmpId = _stmt.getLong(_columnIndexOfId)
            val _tmpUser: User?
            val _tmp: String
            _tmp = _stmt.getText(_columnIndexOfUser)
            _tmpUser = __userConverter.toType(_tmp)
            val _tmpAiEventId: Int?
            if (_stmt.isNull(_columnIndexOfAiEventId)) {
              _tmpAiEventId = null
            } else {
              _tmpAiEventId = _stmt.getLong(_columnIndexOfAiEventId).toInt()
            }
            val _tmpContent: String?
            if (_stmt.isNull(_columnIndexOfContent)) {
              _tmpContent = null
            } else {
              _tmpContent = _stmt.getText(_columnIndexOfContent)
            }
            val _tmpHint: String?
            if (_stmt.isNull(_columnIndexOfHint)) {
              _tmpHint = null
            } else {
              _tmpHint = _stmt.getText(_columnIndexOfHint)
            }
            val _tmpTitle: String?
            if (_stmt.isNull(_columnIndexOfTitle)) {
              _tmpTitle = null
            } else {
              _tmpTitle = _stmt.getText(_columnIndexOfTitle)
            }
            val _tmpAction: String?
            if (_stmt.isNull(_columnIndexOfAction)) {
              _tmpAction = null
            } else {
              _tmpAction = _stmt.getText(_columnIndexOfAction)
            }
            val _tmpShowNotification: Boolean
            val _tmp_1: Int
            _tmp_1 = _stmt.getLong(_columnIndexOfShowNotification).toInt()
            _tmpShowNotification = _tmp_1 != 0
            val _tmpShowInAppMessage: Boolean
            val _tmp_2: Int
            _tmp_2 = _stmt.getLong(_columnIndexOfShowInAppMessage).toInt()
            _tmpShowInAppMessage = _tmp_2 != 0
            val _tmpEventName: String?
            if (_stmt.isNull(_columnIndexOfEventName)) {
              _tmpEventName = null
            } else {
              _tmpEventName = _stmt.getText(_columnIndexOfEventName)
            }
            val _tmpStatus: MessageStatus?
            val _tmp_3: String
            _tmp_3 = _stmt.getText(_columnIndexOfStatus)
            _tmpStatus = __messageStatusConverter.toStatus(_tmp_3)
            val _tmpSuggestions: List<String>?
            val _tmp_4: String?
            if (_stmt.isNull(_columnIndexOfSuggestions)) {
              _tmp_4 = null
            } else {
              _tmp_4 = _stmt.getText(_columnIndexOfSuggestions)
            }
            _tmpSuggestions = SuggestionsConverter.toSuggestionsList(_tmp_4)
            val _tmpActed: Boolean
            val _tmp_5: Int
            _tmp_5 = _stmt.getLong(_columnIndexOfActed).toInt()
            _tmpActed = _tmp_5 != 0
            val _tmpForceOpen: Boolean
            val _tmp_6: Int
            _tmp_6 = _stmt.getLong(_columnIndexOfForceOpen).toInt()
            _tmpForceOpen = _tmp_6 != 0
            val _tmpResponseId: String?
            if (_stmt.isNull(_columnIndexOfResponseId)) {
              _tmpResponseId = null
            } else {
              _tmpResponseId = _stmt.getText(_columnIndexOfResponseId)
            }
            val _tmpScope: String?
            if (_stmt.isNull(_columnIndexOfScope)) {
              _tmpScope = null
            } else {
              _tmpScope = _stmt.getText(_columnIndexOfScope)
            }
            _item = MessageData(_tmpId,_tmpUser,_tmpAiEventId,_tmpContent,_tmpHint,_tmpTitle,_tmpAction,_tmpShowNotification,_tmpShowInAppMessage,_tmpEventName,_tmpStatus,_tmpSuggestions,_tmpActed,_tmpForceOpen,_tmpResponseId,_tmpScope)
            _result.add(_item)
          }
          _result
        } finally {
          _stmt.close()
        }
      }
    )
  }

  /**
   * Finds the `response_id` of the newest row in the given scope that has one, with null meaning
   * the unscoped rows, and returns null if none exists. It runs synchronously on the calling
   * thread.
   */
  public override fun getLastResponseIdByScope(scope: String?): String? {
    // AND binds tighter than OR, so the filter reads as (param is NULL and scope is NULL) or scope
    // = param. With scope null, only NULL-scope rows pass; with "chat", only rows whose scope is
    // "chat" pass. `ORDER BY id DESC LIMIT 1` then picks the one with the highest id.
    val _sql: String =
        "SELECT response_id FROM messages WHERE (? IS NULL AND scope IS NULL OR scope = ?) AND response_id IS NOT NULL ORDER BY id DESC LIMIT 1"
    // A blocking, read-only call without a transaction; the thread waits until the result is
    // ready.
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The same scope value is bound to both `?` marks: the first feeds the IS NULL test, the
        // second the equality test. Both must be kept in step for the filter to work.
        if (scope == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, scope)
        }
        _argIndex = 2
        if (scope == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, scope)
        }
        val _result: String?
        if (_stmt.step()) {
          // Only one column is selected, so it sits at index 0.
          if (_stmt.isNull(0)) {
            _result = null
          } else {
            _result = _stmt.getText(0)
          }
        } else {
          // No row passing the filter yields null.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets the `acted` flag of one row inside a read-write transaction; other columns stay as they
   * are.
   */
  public override suspend fun updateActedStatus(id: Long, acted: Boolean): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE messages SET acted = ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // Encoded as 1 or 0, the same form the readers decode with `!= 0`.
      val _tmp: Int = if (acted) 1 else 0
      _stmt.bindLong(_argIndex, _tmp.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, id)
      // A single `step()` runs the UPDATE; an id that matches no row changes nothing, and no count
      // is returned to say so.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Same pattern as `updateActedStatus` for `force_open`, but blocking: the calling thread waits
   * while the transaction runs.
   */
  public override fun updateForceOpen(id: Long, forceOpen: Boolean) {
    performBlocking(__db, false, true) { _connection ->
      val _sql: String = "UPDATE messages SET force_open = ? WHERE id = ?"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // true becomes 1 and false becomes 0.
        val _tmp: Int = if (forceOpen) 1 else 0
        _stmt.bindLong(_argIndex, _tmp.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, id)
        // An unknown id leaves the table unchanged without error.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Blocking update of the `show_in_app_message` flag for one row, run in a read-write
   * transaction.
   */
  public override fun updateShowInAppMessage(id: Long, showInAppMessage: Boolean) {
    performBlocking(__db, false, true) { _connection ->
      val _sql: String = "UPDATE messages SET show_in_app_message = ? WHERE id = ?"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: Int = if (showInAppMessage) 1 else 0
        _stmt.bindLong(_argIndex, _tmp.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, id)
        // Executes the UPDATE once; zero matched rows is not treated as an error.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Replaces one row's status with the converter's text form of the given MessageStatus, inside a
   * read-write transaction.
   */
  public override suspend fun updateMessageStatus(id: Long, status: MessageStatus):
      Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE messages SET status = ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // Must use the same converter as insert and read, or stored values would stop round-tripping
      // back to MessageStatus.
      _stmt.bindText(_argIndex, __messageStatusConverter.fromStatus(status))
      _argIndex = 2
      _stmt.bindLong(_argIndex, id)
      // No-op when the id does not exist.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes every row in one transaction. Live queries on `messages` then re-run and emit empty
   * results.
   */
  public override suspend fun clearAll(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM messages"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // A DELETE without WHERE needs only one step, and no rows means nothing happens.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes the rows of one named scope; rows with a NULL scope are not touched because `scope =
   * ?` never matches NULL.
   */
  public override suspend fun clearMessagesByScope(scope: String): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM messages WHERE scope = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // Bound as text since `scope` cannot be null here.
      _stmt.bindText(_argIndex, scope)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Counterpart of `clearMessagesByScope` for rows stored without a scope.
   */
  public override suspend fun clearMessagesWithNullScope(): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM messages WHERE scope IS NULL"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // Running with no matching rows is a no-op.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes by primary key alone, for callers that hold only the id, not a MessageData; the effect
   * is the same as `delete` with an entity carrying that id.
   */
  public override suspend fun deleteById(id: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM messages WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // At most one row can match because `id` is the primary key.
      _stmt.bindLong(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Exposes metadata about the DAO on the class itself, without needing an instance.
   */
  public companion object {
    /**
     * The empty list reports that no converter instances need to be provided from outside; the two
     * converters used here are created in their own fields, and `SuggestionsConverter` is called
     * through its type name.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
