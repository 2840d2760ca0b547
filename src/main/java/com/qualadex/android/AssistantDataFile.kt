/*
 * Builds the assistant's two data files from the content provider. One file holds visible
 * flashcards that are not of type "Flipcard", each with its answers and the distinct ids of its
 * published categories. The other holds published categories with their parent ids and names.
 * Flashcards are read in one id-ordered query. A second pass loads each card's answers and walks
 * its product associations. Both collections are written to internal storage only after every
 * query has finished.
 */
package com.qualadex.android

import android.app.Activity

import com.qualadex.android.model.CategoryAsset
import com.qualadex.android.model.FlashcardAsset
import com.qualadex.android.provider.DatabaseContract

fun createDataFile(activity: Activity) {
    val questionsData = Assistant.QuestionsData()
    val categoriesData = Assistant.CategoriesData()

    val flashcardProjection = arrayOf(
        "flashcards.id",
        "flashcards.question",
        "flashcards.rationale",
        "flashcards.question_type",
        "flashcards.key_takeaway",
        "flashcards.exam_tip",
        // "visible" is 1 when the flashcard has a visible product association
        "(SELECT EXISTS (SELECT 1 FROM product_associations WHERE product_associations.asset_id = flashcards.id AND product_associations.asset_type = 'V3Flashcard' AND product_associations.visibility = 1)) visible"
    )
    val flashcardAssets = ArrayList<FlashcardAsset>()
    activity.contentResolver.query(DatabaseContract.Flashcards.CONTENT_URI, flashcardProjection, null, null, "id")?.use { cursor ->
        while (cursor.moveToNext()) {
            val asset = FlashcardAsset(cursor)

            val visibleColumn = cursor.getColumnIndex("visible")
            // A projection without the "visible" column yields index -1, so the card counts as
            // hidden and is skipped.
            val isVisible = visibleColumn != -1 && cursor.getInt(visibleColumn) == 1

            if (isVisible && "Flipcard" != asset.questionType) {
                flashcardAssets.add(asset)
            }
        }
    }

    Debug.v("Flashcards: ${flashcardAssets.size}")

    for (flashcardAsset in flashcardAssets) {
        val answers = ArrayList<Assistant.Answer>()
        AssetHelper.loadAnswers(activity.contentResolver, flashcardAsset.id.toString()).forEach {
            answers.add(Assistant.Answer(it.id, it.text, it.correct))
        }

        // Ids collected here must appear at most once per question, which the contains check below
        // enforces.
        val categories = ArrayList<Int>()
        // These are the same conditions as the "visible" subquery, so categories come only from
        // visible associations of this card.
        val where = "product_associations.asset_id = ${flashcardAsset.id} AND product_associations.asset_type = 'V3Flashcard' AND product_associations.visibility = 1"
        activity.contentResolver.query(DatabaseContract.ProductAssociations.CONTENT_URI, null, where, null, "id")?.use { cursor ->
            while (cursor.moveToNext()) {
                val categoryId = cursor.getInt(cursor.getColumnIndexOrThrow("category_id"))

                // One category query per association, so cost grows with the total number of
                // associations across all cards.
                val categoryCursor = activity.contentResolver.query(
                        DatabaseContract.Categories.CONTENT_URI,
                        null,
                        "id=$categoryId",
                        null,
                        null
                )

                // Only published categories are linked to the question
                categoryCursor?.use {
                    while (categoryCursor.moveToNext()) {
                        val category = CategoryAsset(categoryCursor)
                        if (category.isPublished) {
                            // Two associations naming category 7 add it only once.
                            if (!categories.contains(categoryId))
                                categories.add(categoryId)
                        }
                    }
                }
            }
        }

        questionsData.add(Assistant.Question(flashcardAsset.id, flashcardAsset.question, flashcardAsset.rationale, flashcardAsset.keyTakeaway, flashcardAsset.examTip, answers, categories))
        // Logs progress at every hundredth question, such as 100 and 200.
        if (questionsData.questions.size % 100 == 0) {
            Debug.v("Processed flashcard: ${questionsData.questions.size}")
        }
    }

    val categoryProjection = arrayOf(
        "categories.id",
        "categories.parent_category_id",
        "categories.name"
    )
    // The "published=1" filter is applied independently of which categories the questions link to.
    activity.contentResolver.query(DatabaseContract.Categories.CONTENT_URI, categoryProjection, "published=1", null, "id")?.use { cursor ->
        while (cursor.moveToNext()) {
            val category = CategoryAsset(cursor)
            categoriesData.add(Assistant.Category(category.id, category.parentCategoryId, category.name))
        }
    }

    Debug.v("Done with creating json data")

    // Each file is written from its collection's toString output.
    Assistant.saveFileToInternalStorage(activity, "data_questions.json", questionsData.toString())
    Assistant.saveFileToInternalStorage(activity, "data_categories.json", categoriesData.toString())
}
