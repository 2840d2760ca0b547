package com.qualadex.android

import android.app.Activity
import android.content.Context
import android.text.Html
import android.text.TextUtils
import androidx.preference.PreferenceManager
import com.qualadex.android.model.BaseAsset
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * A helper class for the assistant feature.
 */
class Assistant {
    companion object {
        internal var config: Config? = null
        private const val sharedPrefsAssistantThreadId = "shared_prefs_assistant_thread_id"
        private const val sharedPrefsAssistantSettings = "shared_prefs_assistant_settings"

        /**
         * Initialize the assistant feature.
         *
         * @param context The context to use.
         */
        fun initialize(context: Context) {
            Debug.v()

            // Check if the feature is enabled.
            if (!ApptimizeHelper.isAssistantEnabled(context)) {
                Debug.v("Assistant is not enabled in AB test")
                return
            }

            // Load the assistant config.
            val configContent = AssetHelper.loadProductVar(context, context.getString(R.string.assistant_config), null)
            Debug.v("Assistant config: %s", configContent)
            // When the product variable is absent, config keeps whatever value it already had.
            if (configContent != null) {
                // A malformed config string throws here and is not caught, so initialize fails
                // instead of leaving config null.
                config = Json.decodeFromString(Config.serializer(), configContent)
            }
        }

        /**
         * Check if the assistant feature is available.
         *
         * @return True if the assistant feature is available, false otherwise.
         */
        fun isAvailable(): Boolean {
            // Both the config and its two fields must be present; an empty api_key or assistant_id
            // counts as unavailable, the same as a missing config.
            return config != null && config!!.isValid()
        }

        /**
         * Ask a question in the assistant feature.
         *
         * @param activity The activity to use.
         * @param asset The asset to use.
         * @param question The question to ask.
         * @param callback The callback to use.
         */
        fun askQuestion(activity: Activity, asset: BaseAsset?, question: String, callback: (answer: String) -> Unit) {
            Debug.v("Assistant (asset: %s, question: %s)", asset, question)

            // When unavailable, the callback runs at once on the caller's thread with a generic
            // error text; otherwise it is invoked from the coroutine.
            if (!isAvailable()) {
                Debug.v("Assistant is not available")
                val answer = activity.getString(R.string.something_went_wrong)
                callback.invoke(answer)
                return
            }

            // The work runs in GlobalScope, so it is not cancelled when the activity finishes and
            // keeps a reference to it until done.
            GlobalScope.launch {
                runAskQuestion(activity, asset, question, callback)
            }
        }

        /**
         * Check if the assistant settings are enabled.
         *
         * @return True if the assistant settings are enabled, false otherwise.
         */
        fun isAssistantSettingsEnabled(context: Context): Boolean {
            // Settings default to enabled when the preference has never been written.
            return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(sharedPrefsAssistantSettings, true)
        }

        /**
         * Set the assistant settings enabled state.
         *
         * @param context The context to use.
         * @param enabled True if the assistant settings are enabled, false otherwise.
         */
        fun setAssistantSettingsEnabled(context: Context, enabled: Boolean) {
            // apply writes asynchronously, so a read straight after sees the new value in memory,
            // but the disk write may not yet have happened.
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(sharedPrefsAssistantSettings, enabled)
                .apply()
        }

        /**
         * Clean the content by removing extra newlines and converting HTML to plain text.
         *
         * @param value The content to clean.
         */
        fun cleanupContent(value: String?): String? {
            // Only exact double newlines collapse, and only one pass is made, so three newlines in
            // a row become two. The HTML step runs after, so "<br>" tags are unaffected by this
            // replace. A null value stays null.
            return value?.replace("\n\n", "\n")?.let {
                Html.fromHtml(it, Html.FROM_HTML_MODE_COMPACT).toString()
            }
        }

        /**
         * Convert a timestamp to ISO format.
         *
         * @param timestamp The timestamp to convert.
         * @return The ISO formatted timestamp.
         */
        fun convertTimestampToIso(timestamp: Long): String {
            val date = Date(timestamp)
            // The 'Z' is a literal, not a zone pattern, so the output is only correct because the
            // zone is forced to UTC on the next line. Example: 0 gives "1970-01-01T00:00:00.000Z".
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            return sdf.format(date)
        }

        /**
         * Create the assistant data file.
         *
         * @param activity The activity to use.
         */
        fun createDataFile(activity: Activity) {
            GlobalScope.launch {
                runCreateDataFile(activity)
            }
        }

        /**
         * Save a file to the internal storage.
         *
         * @param context The context to use.
         * @param fileName The name of the file to save.
         * @param fileContent The content of the file to save.
         */
        private fun saveFileToInternalStorage(context: Context, fileName: String, fileContent: String) {
            try {
                // MODE_PRIVATE replaces any existing file of the same name rather than appending.
                val fos = context.openFileOutput(fileName, Context.MODE_PRIVATE)
                // toByteArray encodes the text as UTF-8.
                fos.write(fileContent.toByteArray())
                fos.close()
                Debug.v("File saved to internal storage")
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    @Serializable
    data class Config(
        val api_key: String?,
        val assistant_id: String?
    ) {
        fun isValid(): Boolean {
            return !TextUtils.isEmpty(api_key) && !TextUtils.isEmpty(assistant_id)
        }
    }

    @Serializable
    data class QuestionsData(
        var questions: ArrayList<Question> = arrayListOf()
    ) {
        fun add(question: Question) {
            questions.add(question)
        }

        override fun toString(): String {
            return Json.encodeToString(serializer(), this)
        }
    }

    @Serializable
    data class Question(
        var f_id: Int,
        var f_t: String?,
        var f_r: String?,
        var f_kt: String? = null,
        var f_et: String? = null,
        val f_as: ArrayList<Answer>,
        val f_c_ids: List<Int> = arrayListOf()
    ) {
        /**
         * The constructor runs on decode too, so every text field is cleaned whether the question
         * is built in code or parsed from JSON. Re-encoding already cleaned text runs it through
         * the HTML parse again.
         */
        init {
            f_t = cleanupContent(f_t)
            f_r = cleanupContent(f_r)
            f_kt = cleanupContent(f_kt)
            f_et = cleanupContent(f_et)
        }

        override fun toString(): String {
            return Json.encodeToString(serializer(), this)
        }
    }

    @Serializable
    data class Answer(
        var a_id: Int,
        var a_t: String?,
        val a_c: Boolean
    ) {
        init {
            a_t = cleanupContent(a_t)
        }

        override fun toString(): String {
            return Json.encodeToString(serializer(), this)
        }
    }

    @Serializable
    data class CategoriesData(
        var categories: ArrayList<Category> = arrayListOf()
    ) {
        fun add(category: Category) {
            categories.add(category)
        }

        override fun toString(): String {
            return Json.encodeToString(serializer(), this)
        }
    }

    @Serializable
    data class Category(
        val c_id: Int,
        val c_p_id: Int,
        var c_n: String?
    ) {
        /**
         * Category names get the same cleanup as question text, including when decoded from JSON.
         */
        init {
            c_n = cleanupContent(c_n)
        }

        override fun toString(): String {
            return Json.encodeToString(serializer(), this)
        }
    }
}
