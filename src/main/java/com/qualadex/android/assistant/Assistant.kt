/*
 * Runs the AI assistant from static state held in the companion object: the application context, a
 * cached config and a cached list of enabled events. A content observer clears the event cache
 * whenever the table changes. Three paths lead to the LLM: app events queued one at a time by
 * trackEvent, chat questions through askQuestion, and notification events run by a scheduled job
 * through postDueMessages. Each path goes through askQuestionTask, which builds the request from
 * the event and an optional flashcard, posts it and reads the structured answer into AiData for
 * the audit endpoint. initialize must run first; until it does, there are no config and no events,
 * and the assistant counts as off.
 */
package com.qualadex.android.assistant

import android.app.PendingIntent
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.database.ContentObserver
import android.text.Html
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager
import com.google.gson.Gson
import com.qualadex.android.AssetHelper
import com.qualadex.android.Debug
import com.qualadex.android.NotificationHelper
import com.qualadex.android.R
import com.qualadex.android.UserHelper
import com.qualadex.android.Utils
import com.qualadex.android.model.AiEventAsset
import com.qualadex.android.model.AiEventAsset.Companion.EventFilter
import com.qualadex.android.model.Asset
import com.qualadex.android.model.FlashcardAsset
import com.qualadex.android.model.NavigationItemAsset
import com.qualadex.android.network.NetworkClient
import com.qualadex.android.network.StatusCode
import com.qualadex.android.provider.DatabaseContract
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/**
 * The AI assistant: asks the LLM (a Responses-style API) on behalf of the backdrop chat and of the
 * events configured by the `ai_events` resource ([AiEventAsset]), keeps the answers in the Room
 * database ([AppDatabase]) and audits every exchange with the backend.
 */
class Assistant {

    companion object {
        private const val RESPONSES_URL = "https://llm.example/v1/responses"
        private const val AUDIT_URL = "https://api.example/api/v3/ai_audits"
        /**
         * One job id is used for both scheduling and cancelling, so each new schedule replaces the
         * pending job.
         */
        private const val JOB_ID = 4000
        /**
         * One hour in milliseconds (60 × 60 × 1000 = 3,600,000), the unit that dueTime multiplies
         * delay_hours by.
         */
        private const val HOUR = 60 * 60 * 1000L
        private const val sharedPrefsAssistantSettings = "shared_prefs_assistant_settings"
        /**
         * Formatted with an event id, giving one counter key per event; canRepeat compares that
         * counter with the event's repeat_count.
         */
        private const val sharedPrefsMessageCount = "shared_prefs_assistant_message_count_%d"
        /**
         * The worker base is the time scheduleAssistantWorker last ran, and every notification's
         * due time counts from it.
         */
        private const val sharedPrefsWorkerBase = "shared_prefs_assistant_worker_base"
        /**
         * The end of the last window the worker covered; an event due at or before this time
         * counts as handled.
         */
        private const val sharedPrefsWorkerDone = "shared_prefs_assistant_worker_done"

        /**
         * Unknown keys in the config and in LLM replies are skipped instead of failing the parse.
         */
        private val json = Json { ignoreUnknownKeys = true }
        /**
         * SupervisorJob keeps one failed coroutine from cancelling the others started in this
         * scope.
         */
        private val assistantScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

        /**
         * App events are taken in the order they come, each once the one before has its answer.
         */
        private val eventDispatcher = Dispatchers.IO.limitedParallelism(1)
        /**
         * Held for the whole handling of an event, across its suspensions. The single-thread
         * dispatcher alone would let the next event start while the current one is suspended.
         */
        private val eventMutex = Mutex()

        private var appContext: Context? = null
        /**
         * Cleared by initialize and filled on the first successful getConfig.
         */
        private var config: Config? = null

        /**
         * The enabled events, read again after the table changes (the sync brings them after the
         * start).
         */
        @Volatile
        private var events: List<AiEventAsset>? = null

        /**
         * Initialize the assistant feature.
         */
        fun initialize(context: Context) {
            Debug.v()
            // Only the application context is kept, so this static state never holds an activity.
            val app = context.applicationContext
            appContext = app
            // Both caches are cleared, so config and events are read afresh after initialize.
            config = null
            events = null
            // The true flag also covers descendant URIs. Any change drops the cached list, so the
            // next lookup queries the table again.
            app.contentResolver.registerContentObserver(DatabaseContract.AiEvents.CONTENT_URI, true,
                object : ContentObserver(null) {
                    override fun onChange(selfChange: Boolean) {
                        events = null
                    }
                })
        }

        /**
         * The `assistant_config` product var; its api_key serves events that carry none.
         */
        fun getConfig(): Config? {
            // A missing or unreadable product var leaves config null, so it is looked up again on
            // the next call instead of being cached.
            config?.let { return it }
            val context = appContext ?: return null
            val content = AssetHelper.loadProductVar(context, context.getString(R.string.assistant_config), null)
            config = content?.let {
                try {
                    json.decodeFromString(Config.serializer(), it)
                } catch (e: Exception) {
                    Debug.v("Invalid assistant config: %s", e)
                    null
                }
            }
            return config
        }

        private fun loadedEvents(): List<AiEventAsset>? {
            events?.let { return it }
            val context = appContext ?: return null
            // The result is cached even when empty; only the observer or initialize clears it.
            return loadAiEvents(context, "enabled = 1", null).also { events = it }
        }

        private fun eventsOfType(type: String): List<AiEventAsset>? {
            // Event types are compared ignoring case.
            return loadedEvents()?.filter { type.equals(it.event_type, true) }
        }

        private fun loadAiEvents(context: Context, selection: String, selectionArgs: Array<String>?): List<AiEventAsset> {
            val list = mutableListOf<AiEventAsset>()
            // Rows are ordered by id, so the user event that getAiUser takes with firstOrNull is
            // the enabled one with the lowest id.
            context.contentResolver.query(DatabaseContract.AiEvents.CONTENT_URI, AiEventAsset.projection,
                selection, selectionArgs, "id")?.use { cursor ->
                while (cursor.moveToNext()) {
                    list.add(AiEventAsset(cursor))
                }
            }
            return list
        }

        /**
         * The events that app events trigger (matched by name in trackEvent).
         */
        fun getAiEvents(): List<AiEventAsset>? = eventsOfType(AiEventAsset.Type.EVENT)

        /**
         * The shortcuts the backdrop offers, each for its context ("question", "rationale", "home").
         */
        val aiShortcuts: List<AiEventAsset>?
            get() = eventsOfType(AiEventAsset.Type.SHORTCUT)

        /**
         * The event that carries the user's own questions.
         */
        fun getAiUser(): AiEventAsset? = eventsOfType(AiEventAsset.Type.USER)?.firstOrNull()

        fun loadAiEventAssetById(context: Context, id: Int): AiEventAsset? {
            // Queries the table directly, so the cache is bypassed and disabled events are found
            // too.
            return loadAiEvents(context, "id = ?", arrayOf(id.toString())).firstOrNull()
        }

        private fun isPaidUser(context: Context): Boolean {
            // False when no active user can be loaded.
            return AssetHelper.loadUser(context, UserHelper.getActiveUser(context))?.isPaid ?: false
        }

        private fun matchesUser(event: AiEventAsset, isPaidUser: Boolean): Boolean {
            // The two flags select free users, paid users or both; an event with neither flag set
            // serves nobody.
            return (event.free_user && !isPaidUser) || (event.paid_user && isPaidUser)
        }

        /**
         * On when the user has not turned it off in the settings and the user's kind (free or
         * paid) is served by the assistant's user event.
         */
        @JvmStatic
        fun isAssistantEnabledForUser(context: Context): Boolean {
            if (!isAssistantSettingsEnabled(context)) {
                return false
            }
            // Before initialize, or before the sync brings a user event, there is no user event
            // and the assistant is off.
            val aiUser = getAiUser() ?: return false
            return matchesUser(aiUser, isPaidUser(context))
        }

        /**
         * Settings default to enabled when the preference has never been written.
         */
        fun isAssistantSettingsEnabled(context: Context): Boolean {
            return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(sharedPrefsAssistantSettings, true)
        }

        fun setAssistantSettingsEnabled(context: Context, enabled: Boolean) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(sharedPrefsAssistantSettings, enabled)
                .apply()
        }

        fun getMessageIdCount(context: Context, id: Int): Int {
            return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(String.format(sharedPrefsMessageCount, id), 0)
        }

        fun incrementMessageIdCount(context: Context, id: Int) {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            val key = String.format(sharedPrefsMessageCount, id)
            // A missing key counts as 0, so the first increment stores 1.
            prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply()
        }

        private fun canRepeat(context: Context, event: AiEventAsset): Boolean {
            // No repeat_count means no limit, and 0 or less means never. For example, repeat_count
            // 2 allows the event while its counter is 0 or 1 and stops it at 2.
            val repeatCount = event.repeat_count ?: return true
            return repeatCount > 0 && getMessageIdCount(context, event.id) < repeatCount
        }

        /**
         * All filters must match; "and"/"or" group their nested filters. A property compares as a
         * number when both sides are numbers, else as text ignoring case.
         */
        fun propertiesMatchFilters(properties: Map<String, String?>, filters: List<EventFilter>?): Boolean {
            // A null or empty filter list matches everything.
            return filters.isNullOrEmpty() || filters.all { matchesFilter(properties, it) }
        }

        private fun matchesFilter(properties: Map<String, String?>, filter: EventFilter): Boolean {
            // A filter without a property, such as an and/or group, has no actual value.
            val actual = filter.property?.let { properties[it] }
            val expected = filter.value
            // Operators are matched lowercased, so EQ works like eq, and an unknown operator fails
            // the filter. For gt, gte, lt and lte, a missing property or a non-primitive expected
            // value also fails.
            return when (filter.operator.lowercase()) {
                "and" -> filter.filters.orEmpty().all { matchesFilter(properties, it) }
                "or" -> filter.filters.orEmpty().any { matchesFilter(properties, it) }
                "exists" -> actual != null
                "eq" -> compare(actual, expected) == 0
                "ne" -> compare(actual, expected) != 0
                "gt" -> (compare(actual, expected) ?: return false) > 0
                "gte" -> (compare(actual, expected) ?: return false) >= 0
                "lt" -> (compare(actual, expected) ?: return false) < 0
                "lte" -> (compare(actual, expected) ?: return false) <= 0
                "contains" -> actual != null && expected is JsonPrimitive && actual.contains(expected.content, true)
                "in" -> expected is JsonArray && expected.any { compare(actual, it) == 0 }
                else -> false
            }
        }

        private fun compare(actual: String?, expected: JsonElement?): Int? {
            if (actual == null || expected !is JsonPrimitive) {
                return null
            }
            // The comparison is numeric only when both sides parse as numbers. For example, "10"
            // against 9 compares 10 > 9, while "abc" against "ABD" compares as text ignoring case
            // and comes out less.
            val actualNumber = actual.toDoubleOrNull()
            val expectedNumber = expected.content.toDoubleOrNull()
            return if (actualNumber != null && expectedNumber != null) {
                actualNumber.compareTo(expectedNumber)
            } else {
                actual.compareTo(expected.content, true)
            }
        }

        /**
         * Hands an app event to the events configured for it (TrackEvent.kt), one event at a time.
         */
        fun trackEvent(context: Context, event: String, eventProperties: Map<String, String?>) {
            // A quick check on the caller's thread means only events that some enabled event is
            // named for get queued; names are compared ignoring case.
            if (getAiEvents()?.any { it.event_name.equals(event, true) } != true) {
                return
            }
            val app = context.applicationContext
            // Null property values are dropped, so filters see such a property as missing.
            val properties = eventProperties.mapNotNull { (key, value) -> value?.let { key to it } }.toMap()
            assistantScope.launch(eventDispatcher) {
                eventMutex.withLock {
                    // Whether the user is served is checked when the event runs, not when it is
                    // queued.
                    if (isAssistantEnabledForUser(app)) {
                        // Calls the CoroutineScope extension trackEvent, not this function, while
                        // still holding the lock.
                        this@launch.trackEvent(event, properties, app)
                    }
                }
            }
        }

        /**
         * Asks the question of the user's message [originatedMessageId] (AskQuestionCoroutine.kt);
         * the callback runs on the main thread.
         */
        fun askQuestion(
            context: Context,
            aiEventAsset: AiEventAsset,
            asset: Asset?,
            scopeName: String?,
            originatedMessageId: Long,
            callback: (ResponseResult) -> Unit
        ) {
            // The call returns at once; the outcome reaches the caller only through the callback.
            assistantScope.launch {
                askQuestionCoroutine(context, aiEventAsset, asset, scopeName, originatedMessageId, callback)
            }
        }

        /**
         * Sends the event's prompts, with the context of [asset] and the conversation of its
         * scope, to the LLM, and reads its structured answer.
         */
        suspend fun askQuestionTask(context: Context, aiEventAsset: AiEventAsset, asset: Asset?, scopeName: String?): AiData =
            withContext(Dispatchers.IO) {
                val startTime = System.currentTimeMillis()
                // The last response id kept for the scope goes into the request as
                // previous_response_id, so the request continues that scope's conversation; a null
                // id leaves it out.
                val previousResponseId = AppDatabase.getDatabase(context).messageDao().getLastResponseIdByScope(scopeName)
                val request = buildRequest(context, aiEventAsset, asset, scopeName, previousResponseId).toString()
                // The event's own api_key comes before the one in the config.
                val apiKey = aiEventAsset.api_key ?: getConfig()?.api_key ?: ""
                val response = NetworkClient.Builder(context)
                    .url(RESPONSES_URL)
                    .method(NetworkClient.Method.POST)
                    .header("Authorization", "Bearer $apiKey")
                    .requestBody(request)
                    .buildAndRunSynchronously()
                Debug.v("response: %s", response)

                // A body that is not JSON, or is JSON but not an object, is treated as absent.
                val body = try {
                    response.content?.let { json.parseToJsonElement(it) as? JsonObject }
                } catch (e: Exception) {
                    null
                }
                var structuredResponse: StructuredResponse? = null
                var errorMessage: String? = null
                // An answer is read only from a successful status with a JSON object body. If the
                // answer text fails to parse, both structuredResponse and errorMessage stay null.
                if (response.successful && body != null) {
                    structuredResponse = try {
                        Gson().fromJson(outputText(body), StructuredResponse::class.java)
                    } catch (e: Exception) {
                        Debug.v("Unreadable answer: %s", e)
                        null
                    }
                } else {
                    // Error text is chosen in this order: the offline message, then error.message
                    // from the body, then the client's own message.
                    errorMessage = when {
                        response.status == StatusCode.OFFLINE -> context.getString(R.string.offline_message)
                        body?.get("error") is JsonObject -> body["error"]!!.jsonObject["message"]?.jsonPrimitive?.contentOrNull
                        else -> response.message
                    }
                }

                // duration covers the database lookup, request building and the round trip.
                // response_id is kept only when the answer could be read.
                AiData(
                    ai_event_id = aiEventAsset.id,
                    event_name = aiEventAsset.event_name,
                    request = request,
                    response = response.content,
                    status = response.status,
                    duration = System.currentTimeMillis() - startTime,
                    response_id = if (structuredResponse != null) body?.get("id")?.jsonPrimitive?.contentOrNull else null,
                    scope = scopeName,
                    structured_response = structuredResponse,
                    error_message = errorMessage
                )
            }

        private fun buildRequest(context: Context, event: AiEventAsset, asset: Asset?, scopeName: String?, previousResponseId: String?): JsonObject {
            val flashcardContext = (asset as? FlashcardAsset)?.let { flashcard ->
                val state = flashcard.flashcardState
                // The last argument is true once the card has been answered, that is, once its
                // state has a correct value.
                FlashcardContextBuilder.build(context, flashcard, state, state?.correct != null)
            }

            // Input goes in this order: the developer prompt, the card as a second developer
            // message, the assistant prompt, then one user message holding the user prompt and
            // each image after its caption. Blank prompts are skipped.
            return buildJsonObject {
                event.model?.let { put("model", it) }
                put("input", buildJsonArray {
                    event.developer_prompt?.takeIf { it.isNotBlank() }?.let { add(message("developer", JsonPrimitive(it))) }
                    flashcardContext?.let {
                        val text = "The user is looking at this practice question:${it.flashcardDescription}${it.flashcardStateDescription}"
                        add(message("developer", JsonPrimitive(text)))
                    }
                    event.assistant_prompt?.takeIf { it.isNotBlank() }?.let { add(message("assistant", JsonPrimitive(it))) }
                    val userContent = buildJsonArray {
                        event.user_prompt?.takeIf { it.isNotBlank() }?.let { add(part("input_text", "text", it)) }
                        flashcardContext?.imageUrls?.forEach {
                            add(part("input_text", "text", it.message))
                            add(part("input_image", "image_url", it.imageURL))
                        }
                    }
                    // When there is no user prompt and no image, no user message is sent at all.
                    if (userContent.isNotEmpty()) {
                        add(message("user", userContent))
                    }
                })
                previousResponseId?.let { put("previous_response_id", it) }
                // The file_search tool is added only when at least one non-blank vector store id
                // remains.
                event.vector_store_ids?.filter { it.isNotBlank() }?.takeIf { it.isNotEmpty() }?.let { ids ->
                    put("tools", buildJsonArray {
                        add(buildJsonObject {
                            put("type", "file_search")
                            put("vector_store_ids", JsonArray(ids.map { JsonPrimitive(it) }))
                        })
                    })
                }
                event.reasoning_level?.takeIf { it.isNotBlank() }?.let { put("reasoning", buildJsonObject { put("effort", it) }) }
                event.temperature?.let { put("temperature", it) }
                put("text", buildJsonObject { put("format", responseFormat) })
                // Metadata values are all strings, so the event id is converted with toString.
                put("metadata", buildJsonObject {
                    put("ai_event_id", event.id.toString())
                    event.event_name?.let { put("event_name", it) }
                    scopeName?.let { put("scope", it) }
                })
            }
        }

        private fun message(role: String, content: JsonElement) = buildJsonObject {
            put("role", role)
            put("content", content)
        }

        private fun part(type: String, key: String, value: String) = buildJsonObject {
            put("type", type)
            put(key, value)
        }

        /**
         * The answer is asked for as a JSON object of the fields of [StructuredResponse].
         */
        private val responseFormat: JsonObject by lazy {
            // The type of a nullable field, so the model may answer with a string or with null.
            val text = buildJsonArray { add(JsonPrimitive("string")); add(JsonPrimitive("null")) }
            fun field(type: JsonElement, description: String) = buildJsonObject {
                put("type", type)
                put("description", description)
            }
            buildJsonObject {
                put("type", "json_schema")
                put("name", "assistant_message")
                put("strict", true)
                put("schema", buildJsonObject {
                    put("type", "object")
                    put("additionalProperties", false)
                    // Every field is required, nullable ones answer null, and no other keys are
                    // allowed. The answer therefore always has the full shape of
                    // StructuredResponse.
                    put("required", buildJsonArray {
                        listOf("content", "hint", "title", "action", "suggestions").forEach { add(JsonPrimitive(it)) }
                    })
                    put("properties", buildJsonObject {
                        put("content", field(JsonPrimitive("string"), "The answer, in HTML."))
                        put("hint", field(text, "One short line that invites the user to read the answer."))
                        put("title", field(text, "A short title of the answer."))
                        put("action", field(text, "A deep link into the app that the answer suggests opening, or null."))
                        put("suggestions", buildJsonObject {
                            put("type", "array")
                            put("items", buildJsonObject { put("type", "string") })
                            put("description", "Short follow-up questions the user may ask next.")
                        })
                    })
                })
            }
        }

        /**
         * The text of the answer's output messages.
         */
        private fun outputText(body: JsonObject): String? {
            // Only output_text parts of message items count, and other output items are skipped.
            // Several parts are joined with no separator.
            val texts = body["output"]?.jsonArray.orEmpty()
                .filter { it.jsonObject["type"]?.jsonPrimitive?.contentOrNull == "message" }
                .flatMap { it.jsonObject["content"]?.jsonArray.orEmpty() }
                .filter { it.jsonObject["type"]?.jsonPrimitive?.contentOrNull == "output_text" }
                .mapNotNull { it.jsonObject["text"]?.jsonPrimitive?.contentOrNull }
            // Null when there is no text; Gson turns a null string into a null structured
            // response.
            return if (texts.isEmpty()) null else texts.joinToString("")
        }

        private fun auditRequest(context: Context, aiData: AiData): NetworkClient.Builder {
            val body = buildJsonObject {
                put("ai_audit", buildJsonObject {
                    put("ai_event_id", aiData.ai_event_id)
                    put("event_name", aiData.event_name)
                    put("response_id", aiData.response_id)
                    put("scope", aiData.scope)
                    put("status", aiData.status)
                    // valid is false whenever no answer was read.
                    put("valid", aiData.structured_response?.isValid == true)
                    put("error_message", aiData.error_message)
                    put("duration_ms", aiData.duration)
                    put("request", aiData.request)
                    put("response", aiData.response)
                })
            }
            // The active user is attached to the request through userAsset.
            return NetworkClient.Builder(context)
                .url(AUDIT_URL)
                .method(NetworkClient.Method.POST)
                .userAsset(AssetHelper.loadUser(context, UserHelper.getActiveUser(context)))
                .requestBody(body.toString())
        }

        /**
         * Sends the exchange to the audit endpoint, on the calling thread.
         */
        fun auditData(context: Context, aiData: AiData) {
            // Blocks until the audit finishes, which is why postDueMessages, already in a
            // background job, calls it.
            val response = auditRequest(context, aiData).buildAndRunSynchronously()
            Debug.v("audit: %s", response)
        }

        /**
         * Sends the exchange to the audit endpoint on a worker thread.
         */
        fun launchAiDataTask(context: Context, aiData: AiData) {
            auditRequest(context, aiData).buildAndExecute()
        }

        /**
         * Schedules the job that posts the messages of the notification events: each is due
         * delay_hours after the user was last on the home screen, at its hour_of_day if it has
         * one.
         */
        @JvmStatic
        fun scheduleAssistantWorker(context: Context) {
            val app = context.applicationContext
            val now = System.currentTimeMillis()
            // The base becomes now, and done becomes one millisecond earlier. An event due right
            // now (delay 0, no hour) then falls in the next window instead of counting as done.
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong(sharedPrefsWorkerBase, now)
                .putLong(sharedPrefsWorkerDone, now - 1)
                .apply()
            // Scheduling after now - 1 lets that same event pass the due > after test.
            scheduleNextJob(app, now - 1)
        }

        private fun dueTime(base: Long, event: AiEventAsset): Long {
            // For example, base 15:30 with delay_hours 24 gives 15:30 the next day. With
            // hour_of_day 9, the calendar moves to 09:00 that day, which is earlier, so one day is
            // added: 09:00 two days after base. Without hour_of_day, 15:30 stands.
            val time = base + (event.delay_hours ?: 0) * HOUR
            val hour = event.hour_of_day ?: return time
            val calendar = Calendar.getInstance().apply {
                timeInMillis = time
                set(Calendar.HOUR_OF_DAY, hour)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }
            if (calendar.timeInMillis < time) {
                calendar.add(Calendar.DAY_OF_YEAR, 1)
            }
            return calendar.timeInMillis
        }

        private fun scheduleNextJob(context: Context, after: Long) {
            val scheduler = context.getSystemService(JobScheduler::class.java) ?: return
            // The job is cancelled first, so a disabled assistant or no later due time leaves no
            // job pending.
            scheduler.cancel(JOB_ID)
            if (!isAssistantEnabledForUser(context)) {
                return
            }
            val base = PreferenceManager.getDefaultSharedPreferences(context).getLong(sharedPrefsWorkerBase, after)
            // Takes the earliest due time after the given time among notification events that may
            // still repeat. User kind and filters are checked only when the job runs.
            val next = eventsOfType(AiEventAsset.Type.NOTIFICATION).orEmpty()
                .filter { canRepeat(context, it) }
                .map { dueTime(base, it) }
                .filter { it > after }
                .minOrNull() ?: return
            val jobInfo = JobInfo.Builder(JOB_ID, ComponentName(context, AssistantJobService::class.java))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setMinimumLatency(maxOf(0L, next - System.currentTimeMillis()))
                .build()
            // A failed schedule is only logged, and no job remains until the next schedule.
            try {
                scheduler.schedule(jobInfo)
            } catch (e: Throwable) {
                Debug.v("Job not scheduled: %s", e)
            }
        }

        /**
         * Run by [AssistantJobService]: asks for the message of each notification event now due,
         * keeps it and shows its notification, then schedules the next one.
         */
        internal suspend fun postDueMessages(context: Context) {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            val now = System.currentTimeMillis()
            // Both values default to now when nothing was ever scheduled, which makes the window
            // from now + 1 to now empty.
            val base = prefs.getLong(sharedPrefsWorkerBase, now)
            val done = prefs.getLong(sharedPrefsWorkerDone, now)
            if (isAssistantEnabledForUser(context)) {
                val isPaidUser = isPaidUser(context)
                // Filters are checked against an empty map, because no app event supplies
                // properties here.
                val dueEvents = eventsOfType(AiEventAsset.Type.NOTIFICATION).orEmpty().filter {
                    // The due window runs from just after done up to and including now. For
                    // example, with done at 10:00 and now at 12:00, events due from 10:00:00.001
                    // through 12:00 are taken, so each due time falls in exactly one run.
                    dueTime(base, it) in (done + 1)..now && canRepeat(context, it) && matchesUser(it, isPaidUser) &&
                        propertiesMatchFilters(emptyMap(), it.parsedFilters)
                }
                for (event in dueEvents) {
                    // Events are asked one after another, and each waits on the network and then
                    // on its audit.
                    val aiData = askQuestionTask(context, event, null, null)
                    val structuredResponse = aiData.structured_response
                    // A missing or invalid answer stores no message, but the event is still
                    // counted against repeat_count and audited.
                    if (structuredResponse != null && structuredResponse.isValid) {
                        val messageId = AppDatabase.getDatabase(context).messageDao().insert(
                            MessageData(
                                user = MessageData.User.ASSISTANT,
                                ai_event_id = event.id,
                                content = structuredResponse.content,
                                hint = structuredResponse.hint,
                                title = structuredResponse.title,
                                action = structuredResponse.action,
                                show_notification = event.show_notification,
                                show_in_app_message = event.show_in_app_message,
                                event_name = event.event_name,
                                suggestions = structuredResponse.suggestions,
                                response_id = aiData.response_id
                            )
                        )
                        if (event.show_notification) {
                            showNotification(context, event.id, messageId, structuredResponse)
                        }
                    }
                    incrementMessageIdCount(context, event.id)
                    auditData(context, aiData)
                }
            }
            // done moves to now even when the assistant is off, so events that came due meanwhile
            // are skipped, not posted later.
            prefs.edit().putLong(sharedPrefsWorkerDone, now).apply()
            scheduleNextJob(context, now)
        }

        /**
         * The notification has the event's id (the backdrop cancels it once the message shows in
         * the app) and opens the message on the home screen, through the splash.
         */
        private fun showNotification(context: Context, aiEventId: Int, messageId: Long, structuredResponse: StructuredResponse) {
            // Nothing is shown when the assistant channel is off, but the message is already
            // stored.
            if (!NotificationHelper.isAssistantChannelEnabled(context)) {
                return
            }
            // The deep link points to the stored message by its row id.
            val navigationItemAsset = NavigationItemAsset().apply {
                navigationDestination = "internal_assistant_notification"
                resourceId = messageId.toInt()
                name = structuredResponse.title
            }
            // Through the splash, which hands the link on to home (as the app widget's click); a
            // fresh task, or a running one would only come forward.
            val intent = (context.packageManager.getLaunchIntentForPackage(context.packageName) ?: Intent())
                .setData(Utils.createDeeplinkUri(navigationItemAsset))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            // The request code is the event id, so each event keeps its own PendingIntent, and
            // FLAG_UPDATE_CURRENT refreshes it with the latest link.
            val pendingIntent = PendingIntent.getActivity(context, aiEventId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            // The notification text is the hint or, failing that, the HTML content reduced to
            // plain text.
            val text = structuredResponse.hint
                ?: Html.fromHtml(structuredResponse.content, Html.FROM_HTML_MODE_COMPACT).toString().trim()
            val notification = NotificationCompat.Builder(context, NotificationHelper.NotificationChannels.ASSISTANT)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(structuredResponse.title ?: context.getString(R.string.assistant))
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build()
            try {
                // The notification id is the event id, so a newer message from the same event
                // replaces the old notification. A missing notification permission throws
                // SecurityException, which is only logged.
                NotificationManagerCompat.from(context).notify(aiEventId, notification)
            } catch (e: SecurityException) {
                Debug.v("No permission to notify: %s", e)
            }
        }
    }

    /**
     * The `assistant_config` product var.
     */
    @Serializable
    data class Config(
        val api_key: String? = null
    )

    /**
     * One exchange with the LLM: what was sent and received, and the answer read from it.
     */
    data class AiData(
        val ai_event_id: Int? = null,
        val event_name: String? = null,
        val request: String? = null,
        val response: String? = null,
        val status: Int = 0,
        val duration: Long = 0,
        val response_id: String? = null,
        val scope: String? = null,
        val structured_response: StructuredResponse? = null,
        val error_message: String? = null
    )

    /**
     * What askQuestion hands to its callback.
     */
    data class ResponseResult(
        val success: Boolean,
        val message: String?
    )

    /**
     * Tells the screens that show the assistant that its setting changed.
     */
    object SettingsViewModel {
        val shouldRecreate = MutableLiveData(false)
    }
}
