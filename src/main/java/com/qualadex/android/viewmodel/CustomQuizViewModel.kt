/*
 * Turns the user's saved custom quizzes into navigation items for a list screen. For each quiz,
 * the repository picks a destination based on whether the "Custom Quizzes" feature is purchased
 * and on the quiz's review setting. It then counts correct answers and total time from flashcard
 * states, and stores a status text and status id in the item's extras. loadData sets the source
 * navigation item, whose dashboard name extra is copied onto every item, before onLoadData
 * triggers getData. The factory gets the repository from extras built by creationExtras.
 */
package com.qualadex.android.viewmodel

import android.content.Context
import android.os.Parcelable
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder
import androidx.lifecycle.viewmodel.MutableCreationExtras
import com.qualadex.android.AssetHelper
import com.qualadex.android.PurchaseOrderHelper
import com.qualadex.android.QuizUtils
import com.qualadex.android.Utils
import com.qualadex.android.model.NavigationItemAsset
import com.qualadex.android.provider.DatabaseContract
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.parcelize.Parcelize

class CustomQuizViewModel(
    override val repository: Repository<Data>?,
    override val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : BaseViewModel<CustomQuizViewModel.Data>() {

    data class Data(
        val quizNavItems: ArrayList<NavigationItemAsset>,
    )

    @Parcelize
    class RepositoryImpl : Repository<Data>, Parcelable {

        lateinit var sourceNavigationItemAsset: NavigationItemAsset

        override suspend fun getData(context: Context): Data {
            val userQuizzes = AssetHelper.loadUserQuizzesWithStates(context, true)

            val navItems = ArrayList<NavigationItemAsset>()
            for (userQuiz in userQuizzes) {
                val navItem = NavigationItemAsset()
                navItem.id = userQuiz.quizId
                navItem.name = userQuiz.quizName

                // This check runs once per quiz. Without the feature, the destination becomes
                // "upgrade" and resourceId is never set.
                if (PurchaseOrderHelper.getInstance(context).purchaseData.purchasedFeatures
                        .contains("Custom Quizzes")) {
                    // If review after finish is on, the item opens in quiz style; otherwise it
                    // opens in questions style.
                    when (userQuiz.isReviewAfterFinish) {
                        true -> navItem.navigationDestination =
                            "internal_user_quiz_item_quiz_style"
                        false -> navItem.navigationDestination =
                            "internal_user_quiz_item_questions_style"
                    }
                    navItem.resourceId = userQuiz.categoryId
                } else {
                    navItem.navigationDestination = "upgrade"
                }

                // These statistics are queried whether or not the feature is purchased, so locked
                // quizzes still show status text.
                val correctCount = getCorrectAnswerCount(context, userQuiz.categoryId)
                val timeSpent = getTotalTime(context, userQuiz.categoryId)
                // The question count passed here is the number of product association ids, and the
                // seconds total is widened to Long.
                val statusText = QuizUtils.getQuizStatusText(context,
                    userQuiz.categoryStateStatusId,
                    userQuiz.categoryStateNumber,
                    userQuiz.productAssociationIds.size, correctCount, timeSpent.toLong())
                navItem.extraBundle.putString(EXTRA_CUSTOM_QUIZ_STATUS_TEXT, statusText)
                navItem.extraBundle.putInt(EXTRA_QUIZ_STATUS_ID, userQuiz.categoryStateStatusId)

                // This reads the lateinit source item, so getData needs loadData to have set it
                // first.
                Utils.copyDashboardNameBundleExtra(sourceNavigationItemAsset, navItem)

                navItems.add(navItem)
            }
            return Data(navItems)
        }

        /**
         * Counts the flashcard state rows in the category that are marked correct. It returns 0 if
         * the cursor is null or has no first row.
         */
        private fun getCorrectAnswerCount(context: Context, categoryId: Int): Int {
            val cursor = context.contentResolver.query(
                DatabaseContract.FlashcardStates.CONTENT_URI,
                arrayOf("count(*)"),
                "category_id=? AND correct=1",
                arrayOf(categoryId.toString()),
                null)
            cursor?.use {
                if (it.moveToFirst()) {
                    return it.getInt(0)
                }
            }
            return 0
        }

        /**
         * Adds up time_in_seconds over every flashcard state row in the category. It returns 0 if
         * the cursor is null or has no first row.
         */
        private fun getTotalTime(context: Context, categoryId: Int): Int {
            val cursor = context.contentResolver.query(
                DatabaseContract.FlashcardStates.CONTENT_URI,
                arrayOf("sum(time_in_seconds)"),
                "category_id=?",
                arrayOf(categoryId.toString()),
                null)
            cursor?.use {
                if (it.moveToFirst()) {
                    return it.getInt(0)
                }
            }
            return 0
        }
    }

    companion object {

        /**
         * getData writes the status text and status id under these keys, so readers of the item
         * extras should use these constants.
         */
        const val EXTRA_CUSTOM_QUIZ_STATUS_TEXT = "extra_quiz_status_text"
        const val EXTRA_QUIZ_STATUS_ID = "extra_quiz_status_id"

        val factory: ViewModelProvider.Factory =
            InitializerViewModelFactoryBuilder().apply {
                addInitializer(CustomQuizViewModel::class) {
                    CustomQuizViewModel(
                        repository = this[CREATIONS_EXTRA_REPOSITORY])
                }
            }.build()

        /**
         * The key is private, so the factory finds a repository only in extras made by
         * creationExtras; otherwise the repository is null.
         */
        private val CREATIONS_EXTRA_REPOSITORY = object : CreationExtras.Key<RepositoryImpl> {}

        fun creationExtras(repository: RepositoryImpl) = MutableCreationExtras().apply {
            set(CREATIONS_EXTRA_REPOSITORY, repository)
        }
    }

    /**
     * The cast throws unless the repository is a RepositoryImpl. The source item has to be set
     * before onLoadData, because getData copies from it for every quiz.
     */
    fun loadData(context: Context, sourceNavigationItemAsset: NavigationItemAsset) {
        (repository as RepositoryImpl).sourceNavigationItemAsset = sourceNavigationItemAsset
        onLoadData(context)
    }
}
