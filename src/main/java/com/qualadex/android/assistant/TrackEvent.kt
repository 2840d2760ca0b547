package com.qualadex.android.assistant

import android.content.Context
import android.text.Html
import com.qualadex.android.AssetHelper
import com.qualadex.android.Debug
import com.qualadex.android.UserHelper
import com.qualadex.android.analytics.Analytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Events are handled one after another, and each match waits for its AI reply before the next is
 * checked.
 */
internal suspend fun CoroutineScope.trackEvent(
    eventName: String,
    eventProperties: Map<String, String>?,
    context: Context
) {
    // Get event assets
    val cachedAiEvents = Assistant.getAiEvents() ?: return

    // Get the list of matching events
    val matchedEvents = cachedAiEvents.filter {
        // Match event name (case-insensitive)
        it.event_name.equals(eventName, true)
    }

    // Loop through each matching event
    for (matchedEvent in matchedEvents) {

        Debug.v("Matched: event: %s, props: %s", eventName, eventProperties)

        // See if the event should be shown again; without a repeat_count there is no limit
        val repeatCount = matchedEvent.repeat_count?.toInt()
        // A repeat_count of zero or below blocks the event entirely; for example, with
        // repeat_count 3 it runs for counts 0, 1 and 2 only.
        if (repeatCount != null) {

            // Get count for async prompt
            val messageCount = Assistant.getMessageIdCount(context, matchedEvent.id)
            Debug.v("Event id: %d, count: %d", matchedEvent.id, messageCount)

            // Check repeat_count
            if (repeatCount <= 0 || messageCount >= repeatCount) {
                Debug.v("Skipping event as it has been shown %d times", messageCount)
                continue
            }
        }

        // Add a few additional event properties
        val enhancedEventProperties = mutableMapOf<String, String?>().apply {
            // Add useful analytics properties
            put("session_count", Analytics.getLocalyticsDimension(Analytics.LocalyticsCustomDimensions.SESSION_COUNT))
            put("question_count", Analytics.getLocalyticsDimension(Analytics.LocalyticsCustomDimensions.ANSWERED_PRACTICE_QUESTIONS))

            // Add any existing event properties
            eventProperties?.let {
                // Caller properties are added last, so they override the session_count and
                // question_count keys if they share a name.
                putAll(it)
            }
        }
        Debug.v("enhancedProperties: %s", enhancedEventProperties)

        // Check the enhancedEventProperties against any filters
        val matchesFilter = Assistant.propertiesMatchFilters(enhancedEventProperties, matchedEvent.parsedFilters)
        if (!matchesFilter) {
            Debug.v("Properties do not match filters")
            continue
        }

        // Get the active user asset
        val userAsset = AssetHelper.loadUser(context, UserHelper.getActiveUser(context))

        // Check if the user is a paid user
        val isPaidUser = userAsset?.isPaid ?: false
        Debug.v("paidUser: %b", isPaidUser)

        // Check if the user type matches the message paid flags
        val userMatchesPaidFlags = (matchedEvent.free_user && !isPaidUser) || (matchedEvent.paid_user && isPaidUser)
        Debug.v("userMatchesPaidFlags: %b", userMatchesPaidFlags)

        // Check paid flags
        if (!userMatchesPaidFlags) {
            continue
        }

        // Allow only alphanumeric characters, and a limited set of punctuation
        val allowedChars = "[^A-Za-z0-9 .,=:_-]".toRegex()

        // Escape any HTML and remove disallowed characters from event properties
        enhancedEventProperties.forEach { (key, value) ->
            val escapedValue = value?.let { Html.escapeHtml(it) }
            // Unescaping right after escaping turns the value back into plain text with markup
            // neutralised, so the character filter below only ever sees literal text.
            val untaggedValue = escapedValue?.let { Html.fromHtml(it, Html.FROM_HTML_MODE_COMPACT).toString() }
            // Reassigning an existing key while iterating is allowed because it only changes
            // values, not the map's structure.
            enhancedEventProperties[key] = untaggedValue?.replace(allowedChars, "")
        }

        // Replace the prompts with {{name}} set to values in the event properties
        var finalUserPrompt = matchedEvent.user_prompt ?: ""
        var finalAssistantPrompt = matchedEvent.assistant_prompt ?: ""
        var finalDeveloperPrompt = matchedEvent.developer_prompt ?: ""
        // Placeholder matching ignores case, so "{{Session_Count}}" is filled from
        // "session_count"; a placeholder with no matching key is left in the text.
        enhancedEventProperties.forEach { (key, value) ->
            finalUserPrompt = finalUserPrompt.replace("{{$key}}", value ?: "", true)
            finalAssistantPrompt = finalAssistantPrompt.replace("{{$key}}", value ?: "", true)
            finalDeveloperPrompt = finalDeveloperPrompt.replace("{{$key}}", value ?: "", true)
        }

        // Include the enhancedEventProperties in the assistant prompt
        val eventPropertiesList = enhancedEventProperties.map { (key, value) -> "$key=$value" }
        val eventPropertiesString = eventPropertiesList.joinToString(", ")
        // The listing comes after placeholder substitution, so the assistant prompt carries every
        // property even if none of its placeholders used them.
        val finalProcessedAssistantPrompt = "$finalAssistantPrompt Event Properties: $eventPropertiesString"
        Debug.v("finalProcessedAssistantPrompt: %s", finalProcessedAssistantPrompt)

        // Save the processed prompts to the event
        val templateUserPrompt = matchedEvent.user_prompt
        val templateAssistantPrompt = matchedEvent.assistant_prompt
        val templateDeveloperPrompt = matchedEvent.developer_prompt
        matchedEvent.user_prompt = finalUserPrompt
        // The event object from the cached list holds these filled prompts only for the request;
        // the template prompts are put back afterwards, so a later match for the same event
        // still starts from the template and its placeholders.
        matchedEvent.assistant_prompt = finalProcessedAssistantPrompt
        matchedEvent.developer_prompt = finalDeveloperPrompt

        // Wait for AI response
        val aiData = try {
            Assistant.askQuestionTask(context, matchedEvent, null, null)
        } finally {
            matchedEvent.user_prompt = templateUserPrompt
            matchedEvent.assistant_prompt = templateAssistantPrompt
            matchedEvent.developer_prompt = templateDeveloperPrompt
        }
        Debug.v("aiData: %s", aiData)

        // Check for structured response
        aiData.structured_response?.let { sr ->

            // Check if the response is valid
            if (sr.isValid) {

                // Create a message for the prompt
                val messageData = MessageData(
                    user = MessageData.User.ASSISTANT,
                    ai_event_id = matchedEvent.id,
                    content = sr.content,
                    hint = sr.hint,
                    title = sr.title,
                    action = sr.action,
                    show_in_app_message = matchedEvent.show_in_app_message,
                    event_name = matchedEvent.event_name,
                    suggestions = sr.suggestions,
                    response_id = aiData.response_id
                )

                // Save the response message
                val db = AppDatabase.getDatabase(context)
                db.messageDao().insert(messageData)
            }
        }

        // Increment the message count
        Assistant.incrementMessageIdCount(context, matchedEvent.id)

        // Track the event
        launch(Dispatchers.IO) {
            Assistant.launchAiDataTask(context, aiData)
        }
    }
}
