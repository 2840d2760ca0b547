/*
 * Sends a question to the OpenAI Assistants API and passes the assistant's reply to a callback on
 * the main thread. It first builds context from the active user's first name and every flashcard
 * answer the content provider returns for that user. It then reuses a conversation thread id kept
 * in default shared preferences, or creates a thread and stores its id. It posts the question as a
 * message, starts a run with the user context as extra instructions, polls the run until it
 * completes and reads the newest message as the answer. Any exception clears the stored thread id
 * and sends a generic error string to the callback.
 */
package com.qualadex.android

import android.app.Activity
import android.database.Cursor
import androidx.preference.PreferenceManager
import com.qualadex.android.model.BaseAsset
import com.qualadex.android.model.FlashcardAsset
import com.qualadex.android.model.FlashcardState
import com.qualadex.android.model.UserAsset
import com.qualadex.android.network.NetworkClient
import com.qualadex.android.provider.DatabaseContract
import com.qualadex.android.provider.DatabaseContractHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Parses the text as a JSON object and returns the primitive content at a top-level key, or null
 * when the key is missing; text that is not a JSON object throws, which the caller's catch turns
 * into the error reply.
 */
private fun field(content: String, key: String): String? {
    return Json.parseToJsonElement(content).jsonObject[key]?.jsonPrimitive?.content
}

/**
 * Must be called from a coroutine, and every request needs Assistant.config to be set, otherwise
 * the !! throws into the error path. The callback gets the reply text, or the something_went_wrong
 * string on any exception, but is not called when the reply cannot be found in the messages
 * response.
 */
suspend fun runAssistantQuestion(activity: Activity, asset: BaseAsset, question: String, callback: (answer: String) -> Unit) {
    try {
        val startTime = System.currentTimeMillis()
        var userName: String? = null
        var userDataString: String? = null
        // With no user asset both strings stay null, so the run's additional instructions
        // interpolate to the text "null null".
        val userAsset: UserAsset? = AssetHelper.loadUser(activity, UserHelper.getActiveUser(activity))
        userAsset?.let {
            // An empty first name is treated like a missing one and leaves userName null.
            userName = it.firstName?.let { name ->
                if (name.isNotEmpty()) {
                    "User name is $name."
                } else {
                    null
                }
            }

            var flashcardStates: ArrayList<FlashcardState> = arrayListOf()
            // The URI is scoped to the loaded user's id, and with no selection it returns every
            // row the provider gives for that user, with four qualified columns.
            var cursor: Cursor? = activity.contentResolver.query(DatabaseContractHelper.addOverrideUserId(DatabaseContract.FlashcardStates.CONTENT_URI, it.id.toString()),
                arrayOf(
                    "flashcard_states.flashcard_id",
                    "flashcard_states.category_id",
                    "flashcard_states.correct",
                    "flashcard_states.mobile_created_at"),
                null,
                null,
                null)
            cursor.use {
                // use closes the cursor after the loop, and the null check makes a null query
                // result read as having no rows.
                while (cursor!=null && cursor!!.moveToNext()) {
                    val flashcardState = FlashcardState(cursor!!)
                    flashcardStates.add(flashcardState)
                }
            }
            Debug.v("flashcardStates size: %d", flashcardStates.count())
            // For example, two states would give "...: f_id: 12, c_id: 3, correct: true, date:
            // <ISO time>; f_id: 15, ...", with the pairs joined by "; " and a final period.
            userDataString = if (flashcardStates.count() > 0) {
                "User has completed / answered the following practice questions where 'f_id' is the question id, 'c_id' is the category id and 'data' is ISO 8601 standard format date: " + flashcardStates.map {
                    "f_id: ${it.flashcardId}, c_id: ${it.categoryId}, correct: ${it.correct}, date: ${Assistant.convertTimestampToIso(it.mobileCreatedAt)}"
                }.joinToString("; ") + "."
            } else {
                "User has not completed / answered any practice questions yet."
            }
        }

        Debug.v("time: %s, userDataString: %s", System.currentTimeMillis() - startTime, userDataString)

        //get the threadId from SharedPrefs, if it doesn't exist, create a thread then save
        var threadId = PreferenceManager.getDefaultSharedPreferences(activity)
            .getString("shared_prefs_assistant_thread_id", null)
        // Creating the thread only when none is stored keeps every later question in the same
        // thread, so the assistant sees the earlier conversation.
        if (threadId == null) {
            val response = NetworkClient.Builder(activity)
                .url("https://api.openai.com/v1/threads")
                .method(NetworkClient.Method.POST)
                .header("Authorization", "Bearer ${Assistant.config!!.api_key}")
                .header("Content-Type", "application/json")
                .header("OpenAI-Beta", "assistants=v2")
                .buildAndRunSynchronously()
            Debug.v("response: %s", response)
            threadId = response.content?.let {
                field(it, "id")
            }
            PreferenceManager.getDefaultSharedPreferences(activity)
                .edit()
                .putString("shared_prefs_assistant_thread_id", threadId)
                .apply()
        }
        Debug.v("threadId: $threadId")

        // Without a flashcard asset the prefix is empty, so the message content begins with a
        // single space before the question.
        val contextBody: String = if (asset is FlashcardAsset) {
            "User is currently answering the following practice question f_id: ${asset.id}. Asking the user whether they need any assistance with this particular practice question. The user responded with the following: "
        } else {
            ""
        }

        // JsonPrimitive renders as a quoted, escaped JSON string, so quotes or newlines in the
        // question keep the request body valid JSON.
        val messageResponse = NetworkClient.Builder(activity)
            .url("https://api.openai.com/v1/threads/$threadId/messages")
            .method(NetworkClient.Method.POST)
            .header("Authorization", "Bearer ${Assistant.config!!.api_key}")
            .header("Content-Type", "application/json")
            .header("OpenAI-Beta", "assistants=v2")
            .requestBody("""
    {
          "role": "user",
          "content": ${JsonPrimitive("$contextBody $question")}
        }
    """.trimIndent())
            .buildAndRunSynchronously()
        Debug.v("messageResponse: %s", messageResponse)

        // The id of the run created here is what the polling loop below queries.
        val runResponse = NetworkClient.Builder(activity)
            .url("https://api.openai.com/v1/threads/$threadId/runs")
            .method(NetworkClient.Method.POST)
            .header("Authorization", "Bearer ${Assistant.config!!.api_key}")
            .header("Content-Type", "application/json")
            .header("OpenAI-Beta", "assistants=v2")
            .requestBody("""
    {
        "assistant_id": "${Assistant.config!!.assistant_id}",
        "additional_instructions": ${JsonPrimitive("$userName $userDataString")}
      }
    """.trimIndent())
            .buildAndRunSynchronously()
        Debug.v("runResponse: %s", runResponse)
        val runId = runResponse.content?.let {
            field(it, "id")
        }

        Debug.v("runId: %s", runId)
        // Waits one second before the first status check.
        delay(1000)

        var runRetrieveStatus: String?
        do {
            val runRetrieveResponse = NetworkClient.Builder(activity)
                .url("https://api.openai.com/v1/threads/$threadId/runs/$runId")
                .method(NetworkClient.Method.GET)
                .header("Authorization", "Bearer ${Assistant.config!!.api_key}")
                .header("OpenAI-Beta", "assistants=v2")
                .buildAndRunSynchronously()

            Debug.v("runRetrieveResponse status %s, response: %s",runRetrieveResponse.status,  runRetrieveResponse.content)

            // Any status other than 200 aborts the exchange, and the catch then drops the stored
            // thread id.
            when(runRetrieveResponse.status) {
                200 -> {
                    runRetrieveStatus = runRetrieveResponse.content?.let {
                        field(it, "status")
                    }
                }
                else -> {
                    Debug.v("Not a valid response")
                    throw Exception("Not a valid response")
                }
            }

            Debug.v("completed: %s", runRetrieveStatus)
            // The loop ends on "completed"; a run that failed, was cancelled, expired or ended
            // incomplete, or a null status from a missing field, aborts the exchange through the
            // catch below.
            if (runRetrieveStatus == null || runRetrieveStatus in setOf("failed", "cancelled", "expired", "incomplete")) {
                throw Exception("Run did not complete")
            }
            // Statuses that are not terminal, such as queued or in_progress, wait one second
            // before the next poll.
            if (runRetrieveStatus != "completed") {
                // Delay for 1 second in-between response retrieve requests
                delay(1000)
            }
        } while (runRetrieveStatus != "completed")

        val messagesResponse = NetworkClient.Builder(activity)
            .url("https://api.openai.com/v1/threads/$threadId/messages")
            .method(NetworkClient.Method.GET)
            .header("Authorization", "Bearer ${Assistant.config!!.api_key}")
            .header("Content-Type", "application/json")
            .header("OpenAI-Beta", "assistants=v2")
            .buildAndRunSynchronously()

        Debug.v("messagesResponse: %s", messagesResponse)

        // Reads data[0].content[0].text.value. This relies on the list's default newest-first
        // order, so the assistant's reply is first. Missing keys yield null, but an empty array
        // throws and leads to the error reply.
        val responseText = messagesResponse.content?.let {
            val contentString = Json.parseToJsonElement(it).jsonObject["data"]?.let {
                it.jsonArray[0].jsonObject["content"]?.let {
                    it.jsonArray[0].jsonObject["text"]?.let {
                        it.jsonObject["value"]?.jsonPrimitive?.content
                    }
                }
            }
            contentString
        }

        Debug.v("responseText: %s", responseText)

        // Switches to the main dispatcher so the callback can touch views.
        responseText?.let {
            withContext(Dispatchers.Main) {
                callback(it)
            }
        }
    } catch (e: Exception) {
        Debug.v("Error: $e")
        // Removing the thread id makes the next question create a fresh thread rather than reuse
        // one that may have caused the failure.
        PreferenceManager.getDefaultSharedPreferences(activity)
            .edit()
            .remove("shared_prefs_assistant_thread_id")
            .apply()
        // The generic error text comes from string resources, so it follows the app's locale.
        withContext(Dispatchers.Main) {
            callback(activity.getString(R.string.something_went_wrong))
        }
    }
}
