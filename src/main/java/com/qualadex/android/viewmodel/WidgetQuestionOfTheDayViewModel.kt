package com.qualadex.android.viewmodel

import android.content.Context
import android.os.Parcelable
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.lifecycle.viewmodel.viewModelFactory
import com.qualadex.android.Utils
import com.qualadex.android.model.FlashcardAsset
import com.qualadex.android.model.QuestionOfTheDayAsset
import com.qualadex.android.provider.DatabaseContract
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.parcelize.Parcelize
import org.apache.commons.lang3.time.DateFormatUtils
import java.util.Calendar
import java.util.TimeZone

class WidgetQuestionOfTheDayViewModel(
    override val repository: Repository<WidgetQuestionOfTheDayViewModel.Data>?,
    override val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : BaseViewModel<WidgetQuestionOfTheDayViewModel.Data>() {

    @Parcelize
    class RepositoryImpl : Repository<Data>, Parcelable {

        override suspend fun getData(context: Context): Data? {
            val data = Data()

            // Get latest question of the day card
            val currentCalendar = Utils.getQuestionOfTheDayCalendar(true) // get current date (i.e expected latest question of the day)
            val currentDate = Utils.formatCalendarAsISO8601(currentCalendar, true, true)

            // Get previous 6 days from current (+ 7 days for total)
            currentCalendar.add(Calendar.DATE, -6)
            val previousDate = Utils.formatCalendarAsISO8601(currentCalendar, true, true)

            // Fetch the question of the day records based on the previous and current date
            val selection = "date BETWEEN ? AND ?"
            // BETWEEN is inclusive at both ends, so records on previousDate and currentDate are
            // both returned.
            val selectionArgs = arrayOf(previousDate, currentDate)
            val sortOrder = "question_of_the_days.date DESC"
            context.contentResolver.query(DatabaseContract.QuestionOfTheDays.CONTENT_URI_FLASHCARDS, QuestionOfTheDayAsset.PROJECTION_FLASHCARD, selection, selectionArgs, sortOrder)
                ?.use { cursor ->
                    while (cursor.moveToNext()) {
                        val flashcardAsset = FlashcardAsset(cursor)
                        val date = QuestionOfTheDayAsset(cursor).date
                        val calendar = Utils.parseISO8601StringAsCalendar(date, true)
                        // Rows with an unparseable date or an empty question are skipped, so the
                        // list may hold fewer than 7 cards.
                        if (calendar != null && !flashcardAsset.question.isNullOrEmpty()) {

                            // Set the time of the date calendar instance to start of day
                            Utils.setQuestionOfTheDayCalendarToStartOfDay(calendar)

                            // Process the question to remove images, math and tables
                            val document = Utils.createJsoupDocument(flashcardAsset.question)
                            // Images, math and tables are stripped so only the question text is
                            // kept for the widget.
                            for (imgElement in document.select("img")) {
                                imgElement.remove()
                            }
                            for (mathElement in document.select("math")) {
                                mathElement.remove()
                            }
                            for (tableElement in document.select("table")) {
                                tableElement.remove()
                            }
                            // The question is overwritten with the stripped HTML, so the asset no
                            // longer holds its original markup.
                            flashcardAsset.question = document.toString()

                            // Determine if the user's latest response for this question of the day was from a previous day's response
                            // (i.e. the user did not answer today's question); if so set the correct in our collected flashcard to null
                            var mobileCreatedAtColumnIndex = cursor.getColumnIndex("mobile_created_at")
                            // The column may be absent from the projection; getColumnIndex returns
                            // -1 then and the correctness flag is left as loaded.
                            if (mobileCreatedAtColumnIndex != -1) {
                                val mobileCreatedAt = cursor.getLong(mobileCreatedAtColumnIndex)
                                // A response recorded before this card's start of day belongs to
                                // an earlier day, so the card is shown as unanswered.
                                if (mobileCreatedAt < calendar.timeInMillis) {
                                    flashcardAsset.correct = null
                                }
                            }

                            // Add the date & flashcard asset to our list
                            data.cardDataList.add(Data.CardData(flashcardAsset, calendar))
                        }
                    }
                }

            return data
        }
    }

    data class Data(
        val cardDataList: ArrayList<CardData> = arrayListOf()
    ) {
        data class CardData(
            val flashcardAsset: FlashcardAsset,
            val calendar: Calendar
        ) {
            private fun formatCalendar(pattern: String): String {
                // Formatted in UTC regardless of device zone, so the shown day matches the
                // calendar's UTC-based date rather than local time.
                return DateFormatUtils.format(calendar, pattern, TimeZone.getTimeZone("UTC"))
            }

            // Example: "Jun 06"
            fun getDate(): String {
                return formatCalendar("MMM dd")
            }

            // Example: "Wednesday"
            fun getDay(): String {
                return formatCalendar("EEEE")
            }

            // Example: "Wednesday, Jun 06"
            fun getDayAndDate(): String {
                return formatCalendar("EEEE, MMM dd")
            }
        }
    }

    companion object {

        /**
         * A creation extras key for injecting a repository instance.
         */
        private val CREATIONS_EXTRA_REPOSITORY = object : CreationExtras.Key<RepositoryImpl> {}

        /**
         * A view model factory that injects a repository instance before constructing a view model.
         */
        private val Factory: ViewModelProvider.Factory = viewModelFactory {
            addInitializer(WidgetQuestionOfTheDayViewModel::class) {
                // Pass repository as an initializer parameter
                WidgetQuestionOfTheDayViewModel(
                    repository = get(CREATIONS_EXTRA_REPOSITORY),
                )
            }
        }

        fun creationExtras(repository: RepositoryImpl): CreationExtras {
            return MutableCreationExtras().apply {
                set(CREATIONS_EXTRA_REPOSITORY, repository)
            }
        }

        /**
         * A view model factory that constructs this view model.
         */
        fun getFactory(): ViewModelProvider.Factory {
            return Factory
        }
    }
}
