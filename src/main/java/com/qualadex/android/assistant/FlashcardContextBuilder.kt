/*
 * Turns a flashcard, and optionally the user's answer state, into plain text that describes the
 * card to a reader who cannot see it, along with a list of image URLs captioned by where each
 * image appeared. build walks the card's sections in a fixed order and passes one shared image
 * list to every helper, so images are collected in the same order as the text that mentions them.
 * Topics are flattened recursively, and asset-tray topics are loaded through AssetHelper using the
 * supplied Context. When a state is given, buildStateDescription writes a separate summary of the
 * user's response for the card's question type.
 */
package com.qualadex.android.assistant

import android.content.Context
import com.qualadex.android.AssetHelper
import com.qualadex.android.model.AssetAssociable
import com.qualadex.android.model.AttachmentAsset
import com.qualadex.android.model.FlashcardAsset
import com.qualadex.android.model.FlashcardState
import com.qualadex.android.model.TopicAsset

object FlashcardContextBuilder {

    /**
     * review adds each answer's rationale and the card-level rationale, exam tip and key takeaway,
     * so the text can reveal why answers are right. The returned imageUrls is the same list that
     * every helper appended to while building the description. flashcardStateDescription is empty
     * when state is null.
     */
    fun build(context: Context, flashcard: FlashcardAsset, state: FlashcardState?, review: Boolean = false): FlashcardContextResult {
        val description = StringBuilder("\n") // Start the description with a newline
        val imageUrls = mutableListOf<InputImage>()

        // Scenario Box
        flashcard.scenarioBox?.apply {
            description.append(buildTopicDescription(this, imageUrls, "scenario box"))
            description.append("\n")
        }

        // Flashcard Question
        appendWithImages(description, imageUrls, "Question", flashcard.question)

        // Answers
        flashcard.answers.forEach {
            // Answers are written in list order. Answers with null or blank rawContent are skipped
            // by appendWithImages, so the text shows no gap for them.
            appendWithImages(description, imageUrls, "Answer Choice", it.rawContent)
            if (review) {
                appendWithImages(description, imageUrls, "Answer Choice Rationale", it.rawRationale)
            }
        }

        // Review specific items
        if (review) {
            appendWithImages(description, imageUrls, "Rationale", flashcard.rationale)
            appendWithImages(description, imageUrls, "Exam Tip", flashcard.examTip)
            appendWithImages(description, imageUrls, "Key Takeaway", flashcard.keyTakeaway)
        }

        // Exhibit Topics
        flashcard.exhibitTopics.forEach {
            description.append(buildTopicDescription(it, imageUrls, "exhibit topic"))
            description.append("\n")
        }

        // Asset Associables
        flashcard.assetAssociables.forEach {
            description.append(buildAssociableDescription(it, imageUrls))
            description.append("\n")
        }

        // Asset Tray
        if (flashcard.assetTrayQuestionGroupingId != 0) {
            val assetTrayTabs = AssetHelper.loadAssetTrayTabs(context, flashcard.assetTrayQuestionGroupingId)
            assetTrayTabs.forEach { tab ->
                tab.name?.takeIf { it.isNotBlank() }?.let { description.append("$it\n") }
                AssetHelper.loadTopicsForGroupingId(context, tab.id).forEach { topic ->
                    description.append(buildTopicDescription(topic, imageUrls, "asset tray"))
                    description.append("\n")
                }
            }
        }

        // The state text is built separately so callers can send it apart from the card text. Its
        // content depends on the answer flags on flashcard.answers as well as on the state object.
        val stateDescription = state?.let { s ->
            buildStateDescription(flashcard, s)
        } ?: ""

        return FlashcardContextResult(
            flashcardDescription = description.toString(),
            flashcardStateDescription = stateDescription,
            imageUrls = imageUrls
        )
    }

    /**
     * Writes the title line, then the content line, then each subtopic recursively, with a blank
     * line after each subtopic. Null or blank titles and contents add nothing. Images found in the
     * title or content are captioned with sourceDescription, which is passed down unchanged so
     * nested subtopics keep their root's label, for example "asset tray".
     */
    private fun buildTopicDescription(
        topic: TopicAsset,
        imageUrls: MutableList<InputImage>,
        sourceDescription: String
    ): String {
        val description = StringBuilder()

        topic.title?.takeIf { it.isNotBlank() }?.let {
            description.append("$it\n")
            it.extractImageUrls().forEach { image ->
                imageUrls.add(InputImage(image, "This image is part of the $sourceDescription title."))
            }
        }

        topic.content?.takeIf { it.isNotBlank() }?.let {
            description.append("$it\n")
            it.extractImageUrls().forEach { image ->
                imageUrls.add(InputImage(image, "This image is part of the $sourceDescription content."))
            }
        }

        topic.subTopics?.forEach { subTopic ->
            description.append(buildTopicDescription(subTopic, imageUrls, sourceDescription))
            description.append("\n")
        }

        return description.toString()
    }

    /**
     * The TopicAsset and AttachmentAsset checks are independent casts. A type matching neither
     * yields an empty string, although build still appends a newline after it.
     */
    private fun buildAssociableDescription(associable: AssetAssociable, imageUrls: MutableList<InputImage>): String {
        val description = StringBuilder()

        (associable as? TopicAsset)?.let {
            description.append(buildTopicDescription(it, imageUrls, "association"))
        }

        (associable as? AttachmentAsset)?.url?.takeIf { it.isNotBlank() }?.let {
            description.append("$it\n")
            if (it.endsWith(".png") || it.endsWith(".jpg")) {
                imageUrls.add(InputImage(it, "This image is part of an attachment."))
            }
        }

        return description.toString()
    }

    /**
     * Starts with the generic per-type explanation, adds a type-specific account of what the user
     * did, and ends with a grading sentence. Answers whose rawContent is null are dropped from
     * every list by mapNotNull, so counts and plurals reflect only answers that have text.
     */
    private fun buildStateDescription(flashcard: FlashcardAsset, state: FlashcardState): String {
        val questionType = flashcard.questionType
        val allAnswers = flashcard.answers
        val selectedAnswers = allAnswers.filter { it.isSelected }
        val correctAnswers = allAnswers.filter { it.correct }.mapNotNull { it.rawContent }
        val description = StringBuilder()

        // Start with generic AI instructions for the question type
        description.append(aiDescriptionForType(questionType))

        when (questionType) {
            "SATA", "Single Correct SATA" -> {
                val userChoices = selectedAnswers.mapNotNull { it.rawContent }
                if (userChoices.isEmpty()) {
                    description.append("User did not select any options. For this question, more than one answer may be correct.")
                } else {
                    // The plural "s" depends on how many options were chosen: one choice gives
                    // "option", two or more give "options".
                    description.append("User selected the following option${if (userChoices.size > 1) "s" else ""} (note: more than one option may be selected and the correct response may require one or more options to be selected): ${userChoices.joinToString()}.")
                }

                if (correctAnswers.isNotEmpty()) {
                    description.append(" The correct answer(s): ${correctAnswers.joinToString()}.")
                }
            }
            "Drag and Drop" -> {
                val notSelected = allAnswers.filter { !it.isSelected }.mapNotNull { it.rawContent }
                val selected = selectedAnswers.mapNotNull { it.rawContent }

                // Null or empty columnHeaders fall back to "Left Column" and "Right Column".
                val columnHeaders = flashcard.columnHeaders
                // With a single header, firstOrNull and lastOrNull return the same string, so
                // source and target columns share a name. An empty list makes both null and falls
                // back to the defaults.
                val sourceHeader = columnHeaders?.firstOrNull() ?: "Left Column"
                val targetHeader = columnHeaders?.lastOrNull() ?: "Right Column"

                if (selected.isEmpty()) {
                    description.append("No items were moved to the $targetHeader column.")
                } else {
                    description.append("User dragged the following item${if (selected.size > 1) "s" else ""} from the $sourceHeader column to the $targetHeader column: ${selected.joinToString()}.")
                }

                description.append(" ")

                if (notSelected.isEmpty()) {
                    description.append("No items remained in the $sourceHeader column.")
                } else {
                    description.append("The following item${if (notSelected.size > 1) "s" else ""} remained in the $sourceHeader column: ${notSelected.joinToString()}.")
                }
            }
            "Ordered Response" -> {
                // Sorting by correctOrder builds the reference order from all answers, not only
                // the selected ones. sortedBy is stable, so answers with equal correctOrder keep
                // their list order.
                val correctlyOrderedAnswers = allAnswers
                    .sortedBy { it.correctOrder }
                    .mapNotNull { it.rawContent }

                // The user's answers keep the list's order, which is the user's own placement.
                val userAnswer = selectedAnswers
                    .mapNotNull { it.rawContent }

                if (userAnswer.isEmpty()) {
                    description.append("User did not arrange any options. For this question type, the user is required to order the available options according to what they believe is correct.")
                } else {
                    description.append("User arranged the options in this order: ${userAnswer.joinToString()}. ")
                    if (correctlyOrderedAnswers.isNotEmpty()) {
                        description.append("The correct order for this question is: ${correctlyOrderedAnswers.joinToString()}. ")
                    } else {
                        // This text begins with a space even though the previous sentence already
                        // ends with one, so two spaces appear here.
                        description.append(" (The correct order was not available for comparison.) ")
                    }
                    description.append("This question requires the user to place all options in the correct order based on the scenario presented.")
                }
            }
            "Hotspot" -> {
                val point = state.rawAnswerDataAsHotspotEntry
                // The origin is treated as no answer, so a tap exactly at (0, 0) is reported as
                // "did not select a location".
                if (point.x == 0 && point.y == 0) {
                    description.append("User did not select a location on the image.")
                } else {
                    description.append("User tapped at the location (x: ${point.x}, y: ${point.y}).")
                }
            }
            "Fractional Numeric Entry" -> {
                val entry = state.rawAnswerDataAsNumericEntry
                val numerator = entry.numerator
                val denominator = entry.denominator

                // Both parts must be non-blank. A numerator of "3" with a blank denominator is
                // reported as incomplete rather than as "3/".
                if (numerator.isNullOrBlank() || denominator.isNullOrBlank()) {
                    description.append("User did not enter a complete fraction.")
                } else {
                    description.append("User entered the fraction $numerator/$denominator.")
                }
            }
            "Matrix Grid" -> {
                val columns = flashcard.columnHeaders
                // Answers without rawContent or without a matrixGridSelected array produce no row.
                // Rows with no checked boxes are also dropped, so an empty result can mean every
                // row was left blank.
                val userAnswerItems = allAnswers.mapNotNull { answer ->
                    val row = answer.rawContent ?: return@mapNotNull null
                    val checkedArray = answer.matrixGridSelected ?: return@mapNotNull null

                    // Column headers are looked up one position past the row index
                    val checkedColumns = checkedArray.mapIndexedNotNull { index: Int, isChecked: Boolean ->
                        if (isChecked) columns?.getOrNull(index + 1) ?: "Option ${index + 1}" else null
                    }

                    if (checkedColumns.isEmpty()) null else "For \"$row\": user selected ${checkedColumns.joinToString()}"
                }

                if (userAnswerItems.isEmpty()) {
                    description.append("User did not select any options in the grid.")
                } else {
                    description.append(userAnswerItems.joinToString("; ") + ".")
                }
            }
            "Blank Text Completion" -> {
                // Answers are grouped by sortOrder, and each group is one blank. groupBy keeps the
                // order in which keys first appear, so blanks are listed in answer order, not
                // sorted. A sortOrder of 0 is reported as "Blank 1".
                val groupedAnswers = allAnswers.groupBy { it.sortOrder }
                val userChoices = groupedAnswers.entries.joinToString(separator = "; ") { entry ->
                    val blankIndex = entry.key!! + 1
                    val choices = entry.value
                    val userChoice = choices.firstOrNull { it.isSelected }?.rawContent ?: "No response"
                    val correctChoices = choices.filter { it.correct }.mapNotNull { it.rawContent }
                    "Blank $blankIndex: \"$userChoice\"" +
                            if (correctChoices.isNotEmpty()) " (Correct: ${correctChoices.joinToString()})" else ""
                }

                // The joined text is blank only when there are no answers at all. A blank with no
                // selected answer still contributes "No response".
                if (userChoices.isBlank()) {
                    description.append("User did not fill in any blanks.")
                } else {
                    description.append("User filled in: $userChoices.")
                }
            }
            "Numeric Entry" -> {
                val userInput = state.rawAnswerDataAsNumericEntry.numeric
                // A null numeric value is replaced inline, which gives "User entered: No number
                // entered.".
                description.append("User entered: ${userInput ?: "No number entered"}.")
                if (correctAnswers.isNotEmpty()) {
                    description.append(" The correct answer: ${correctAnswers.joinToString()}.")
                }
            }
            "Cloze / Dropdown" -> {
                // Group answers by blank identifier
                val blanks = allAnswers
                    .groupBy { it.dropDownIdentifier }

                // The map is empty only when the card has no answers. A blank where nothing was
                // chosen is still described, with "(no selection)".
                if (blanks.isEmpty()) {
                    description.append("User did not complete the cloze.")
                } else {
                    // Blank numbers come from each group's position after sorting the identifiers,
                    // not from the identifier values. Identifiers "2" and "5" become Blank 1 and
                    // Blank 2. Because the identifiers are strings, "10" sorts before "9".
                    val descriptions = blanks.entries.sortedBy { it.key }.mapIndexed { index, (_, answers) ->
                        val blankNum = index + 1
                        val possibleChoices = answers.mapNotNull { it.rawContent }.joinToString()
                        val userChoice = answers.firstOrNull { it.isSelected }?.rawContent ?: "(no selection)"
                        "For Blank $blankNum, possible choices were: $possibleChoices. User selected: $userChoice."
                    }

                    descriptions.forEach {
                        description.append(it)
                        description.append(" ")
                    }
                }
            }
            "Bowtie" -> {
                // Selected answers are split into the three bowtie parts by dropDownIdentifier
                // "1", "2" and "3". A selected answer with any other identifier is not mentioned.
                // An empty part is replaced by a placeholder such as "No actions".
                val actions = selectedAnswers.filter { it.dropDownIdentifier == "1" }
                    .mapNotNull { it.rawContent }
                    .takeIf { it.isNotEmpty() } ?: listOf("No actions")
                val conditions = selectedAnswers.filter { it.dropDownIdentifier == "2" }
                    .mapNotNull { it.rawContent }
                    .takeIf { it.isNotEmpty() } ?: listOf("No conditions")
                val parameters = selectedAnswers.filter { it.dropDownIdentifier == "3" }
                    .mapNotNull { it.rawContent }
                    .takeIf { it.isNotEmpty() } ?: listOf("No parameters")
                description.append("User chose ")
                description.append("actions: ${actions.joinToString()}; ")
                description.append("conditions: ${conditions.joinToString()}; ")
                description.append("parameters: ${parameters.joinToString()}. ")
            }
            else -> {
                // Default for multiple choice, date picker, etc.
                val userChoice = selectedAnswers.mapNotNull { it.rawContent }.joinToString().ifBlank { "No selection" }
                description.append("User selected: $userChoice.")

                if (correctAnswers.isNotEmpty()) {
                    description.append(" The correct answer: ${correctAnswers.joinToString()}.")
                }
            }
        }

        // Each grading sentence starts with a space so it follows the type-specific text directly.
        // A null correct flag means the answer has not been graded, which is different from a
        // wrong answer.
        val resultText = when (state.correct) {
            true -> " The response was correct."
            false -> " The response was incorrect."
            null -> " The response has not been graded."
        }
        description.append(resultText)

        return description.toString()
    }

    /**
     * Null or blank content is skipped entirely, adding neither a line nor images. The label is
     * used both as the line prefix and inside each image caption, for example "This image is part
     * of the Exam Tip.".
     */
    private fun appendWithImages(text: StringBuilder, imageUrls: MutableList<InputImage>, label: String, content: String?) {
        if (content.isNullOrBlank()) return

        text.append("$label: $content\n")

        content.extractImageUrls().forEach { url ->
            imageUrls.add(InputImage(url, "This image is part of the $label."))
        }
    }

    /**
     * Declared inside the object, this extension is callable only within the object's scope. It
     * returns an empty list when the text has no matching tags.
     */
    fun String.extractImageUrls(): List<String> {
        val regex = Regex("<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>", RegexOption.IGNORE_CASE)
        val matches = regex.findAll(this)

        // Collect only http or https URLs
        return matches
            .mapNotNull { match ->
                val group = match.groups[1]?.value
                if (group != null && (group.startsWith("http://") || group.startsWith("https://"))) group else null
            }
            .toList()
    }

    /**
     * Returns a fixed explanation for each known question type and an empty string for anything
     * else, including null. The type names must match the flashcard's questionType strings
     * exactly, as they do in buildStateDescription.
     */
    private fun aiDescriptionForType(questionType: String?): String {
        return when (questionType) {
            "Multiple Choice" -> "This is a standard multiple choice question, requiring the user to select only one correct answer. "
            "SATA" -> "This is a SATA (Select All That Apply) question. More than one answer may be correct, and the user may select multiple options. No partial credit is given— the user must select all of the correct options and none of the incorrect options to receive credit."
            "Single Correct SATA" -> "This is a single correct SATA (Select All That Apply) question. Only one answer is correct, but the user may select multiple options. The question does not state that only one answer is correct. No partial credit is given— the user must select the correct option and avoid selecting any incorrect options to receive credit."
            "Drag and Drop" -> "This is a drag and drop question. The user must move one or more items from one column to another to indicate their choices. "
            "Ordered Response" -> "This is an ordered response question. The user is required to arrange a list of options into the correct order, based on the scenario presented. "
            "Blank Text Completion" -> "This is a blank text completion question. For each blank, the user must select one option from a list of provided menu choices. "
            "Hotspot" -> "This is a hotspot question, which requires the user to tap or click on a specific area of an image or diagram that represents their answer. "
            "Flipcard" -> "This is a flip card question. The user is presented with a term, definition, question, or image on the front side of the card. The user must flip the card over to reveal a definition, term, or image on the back side of the card that meets the criterion given on the front. The user does not select any options, the user only flips the card back and forth."
            "Date Picker" -> "This is a date picker question. The user is presented with a date field and must select a date that best answers the question or meets the given criterion. "
            "Matrix Grid" -> "This is a matrix grid question. The user must review each row and select the appropriate options for each column. Each row typically represents a scenario, finding, or statement, and each column represents a possible choice or classification. Some questions may require selecting all that apply per row, while others may limit the user to a single selection per row, according to the question instructions. "
            "Numeric Entry" -> "This is a numeric entry question. The user must enter a numeric value as their answer. "
            "Fractional Numeric Entry" -> "This is a fractional numeric entry question, which requires the user to enter a numerator and denominator to form a fraction. "
            "Cloze / Dropdown" -> "This is a cloze (dropdown) question, where the user is presented with a sentence or passage containing one or more blanks. For each blank, the user must select the most appropriate answer from a dropdown list of options. This tests the ability to apply knowledge in context and accurately complete information based on the scenario or passage provided. "
            "Bowtie" -> "This is a bowtie-style question, which requires the user to select one or more Actions, one Condition, and one or more Parameters to correctly address the scenario presented. Bowtie questions test the user's ability to combine appropriate actions, a relevant condition, and necessary parameters in a clinical or procedural context. "
            "Highlight" -> "This is a highlight question. The user is presented with a passage and must highlight (select) one or more relevant words, phrases, or sections that best answer the question or meet the given criterion. "
            else -> ""
        }
    }

    /**
     * message records where the image appeared, for example "This image is part of the Question.",
     * so a reader can link the image to its text.
     */
    data class InputImage(val imageURL: String, val message: String)

    /**
     * flashcardDescription begins with a newline from build. imageUrls keeps the order in which
     * images were found while building that description.
     */
    data class FlashcardContextResult(
        val flashcardDescription: String,
        val flashcardStateDescription: String,
        val imageUrls: MutableList<InputImage>
    )
}
