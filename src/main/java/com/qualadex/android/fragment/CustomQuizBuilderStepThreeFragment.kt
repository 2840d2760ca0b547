/*
 * Step three shows the view model's summary data in its adapter. Every row change recomputes the
 * pool, which sets the slider's range and, through updateQuestionCount, the labels and the base
 * class's question count. The name field and the options are view stubs inflated in onViewCreated,
 * and their bindings live only as long as the view. On continue, the step checks the name, gathers
 * the chosen category ids and asks CustomQuizBuilderHelper for product association ids. It then
 * creates the quiz through a network callback that either closes the activity or shows why the
 * quiz was not saved.
 */
package com.qualadex.android.fragment

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import com.qualadex.android.CustomQuizBuilderHelper
import com.qualadex.android.R
import com.qualadex.android.adapter.CustomQuizBuilderSummaryAdapter
import com.qualadex.android.databinding.CustomQuizBuilderAdditionalOptionsBinding
import com.qualadex.android.databinding.CustomQuizBuilderQuizNameBinding
import com.qualadex.android.model.NavigationItemAsset
import com.qualadex.android.network.NetworkClient
import com.qualadex.android.network.Response
import com.qualadex.android.network.StatusCode
import com.qualadex.android.viewmodel.CustomQuizBuilderStepThreeViewModel

/**
 * Step three of the custom quiz builder: the quiz's name, the summary of the pool (tags, and the
 * chosen categories with their subjects, which the subject sheet narrows), the number of questions
 * and test or tutor mode; continue saves the quiz (POST user_quizzes) and closes the builder.
 */
class CustomQuizBuilderStepThreeFragment : CustomQuizBuilderStepFragment() {

    companion object {
        @JvmStatic
        fun newInstance(navigationItemAsset: NavigationItemAsset) =
            withItem(CustomQuizBuilderStepThreeFragment(), navigationItemAsset)
    }

    override val step = 3
    override val titleResId = R.string.custom_quiz_builder_summary
    override val subtitleResId = R.string.custom_quiz_builder_summary_subtitle
    override val continueResId = R.string.custom_quiz_builder_create_quiz

    private val viewModel: CustomQuizBuilderStepThreeViewModel by viewModels(
        extrasProducer = { CustomQuizBuilderStepThreeViewModel.createExtras(CustomQuizBuilderStepThreeViewModel.RepositoryImpl()) },
        factoryProducer = { CustomQuizBuilderStepThreeViewModel.Factory }
    )
    private lateinit var adapter: CustomQuizBuilderSummaryAdapter
    private var quizNameBinding: CustomQuizBuilderQuizNameBinding? = null
    private var optionsBinding: CustomQuizBuilderAdditionalOptionsBinding? = null

    /** The number of questions the user slid to, or null to take the whole pool. */
    private var chosenCount: Int? = null
    /**
     * Set just before the request and cleared in both callbacks, so a second tap while saving
     * sends nothing.
     */
    private var isSaving = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        adapter = CustomQuizBuilderSummaryAdapter(activityContext)
        adapter.onRowsChanged { updatePool() }
        viewModel.data.observe(this) { data ->
            if (data != null) {
                adapter.data = data
            }
        }
        viewModel.loadData(activityContext, navigationItemAsset)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both bindings come from stubs inflated on each new view and are dropped in
        // onDestroyView; code outside onViewCreated reaches them only through null checks.
        quizNameBinding = CustomQuizBuilderQuizNameBinding.bind(binding.testNameHolder.inflate()).apply {
            nameOfTest.setText(R.string.custom_quiz_builder_name_of_quiz)
        }
        optionsBinding = CustomQuizBuilderAdditionalOptionsBinding.bind(binding.additionalOptions.inflate()).apply {
            editQuestionPool.setText(R.string.custom_quiz_builder_edit_question_pool)
            // Back to step one, where the pool is chosen.
            editQuestionPool.setOnClickListener {
                // Inclusive: the back stack entry named after step two is popped too, together
                // with every entry above it.
                parentFragmentManager.popBackStack(
                    CustomQuizBuilderStepTwoFragment::class.java.simpleName,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE
                )
            }
            questionsSlider.stepSize = 1f
            // updatePool also sets the value from code, with fromUser false. In that case
            // chosenCount stays the user's last choice, but the labels and count still follow the
            // new value.
            questionsSlider.addOnChangeListener { _, value, fromUser ->
                if (fromUser) {
                    chosenCount = value.toInt()
                }
                updateQuestionCount()
            }
            testType.setText(R.string.custom_quiz_builder_mode)
            testButton.setText(R.string.custom_quiz_builder_test)
            tutorButton.setText(R.string.custom_quiz_builder_tutor)
            testTypeGroup.isSingleSelection = true
            // One mode is always checked, so isReviewAfterFinish is false only while tutor is
            // checked.
            testTypeGroup.isSelectionRequired = true
            testTypeGroup.addOnButtonCheckedListener { _, _, _ -> updateTestTypeDescription() }
            // Test mode is checked by default.
            testTypeGroup.check(R.id.test_button)
            updateTestTypeDescription()
        }
        binding.recyclerView.adapter = adapter
        // The adapter may already hold data from the load started in onCreate; until this point
        // updatePool returned early because there was no options binding.
        updatePool()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        quizNameBinding = null
        optionsBinding = null
    }

    private fun updateTestTypeDescription() {
        optionsBinding?.apply {
            testTypeDescription.setText(
                if (isReviewAfterFinish()) R.string.custom_quiz_builder_test_description
                else R.string.custom_quiz_builder_tutor_description
            )
        }
    }

    /** Test mode reviews the answers after the quiz; tutor mode shows each answer right away. */
    private fun isReviewAfterFinish() = optionsBinding?.testTypeGroup?.checkedButtonId == R.id.test_button

    /** The pool is the questions of the chosen subjects of every category left in the summary. */
    private fun updatePool() {
        val options = optionsBinding ?: return
        // Each category's count is worked out the same way as in selectedCount. Example: category
        // A with "All" (50) selected gives 50; category B with X (10) and Y (5) selected gives 15;
        // the pool is 65.
        val pool = adapter.data.categoryItems.values.sumOf { selectedCount(it) }
        options.questionPool.text = getString(R.string.custom_quiz_builder_x_questions_in_pool, pool)
        options.maxQuestions.text = getString(R.string.custom_quiz_builder_max_x_questions, pool)
        options.questionsSlider.apply {
            // The slider needs a range; a pool of one question or none has nothing to choose.
            isEnabled = pool > 1
            // Example: a pool of 0 gives the range 0 to 1 with value 0, so the continue button is
            // disabled. A pool of 1 gives 0 to 1 with value 1, and the slider is disabled.
            valueFrom = if (pool > 1) 1f else 0f
            valueTo = maxOf(pool, 1).toFloat()
            // Example: with a pool of 65 and no choice yet, the value is 65. If the user picks 20
            // and the pool then drops to 12, the value is 12. chosenCount stays 20, so a later
            // pool of 65 brings back 20.
            value = (chosenCount ?: pool).coerceIn(0, pool).toFloat()
        }
        updateQuestionCount()
    }

    private fun updateQuestionCount() {
        val options = optionsBinding ?: return
        // The slider's step size is 1, so the float holds a whole number.
        val count = options.questionsSlider.value.toInt()
        options.numberOfQuestions.text = getString(R.string.custom_quiz_builder_number_of_questions, count)
        options.timeEstimate.text = getString(R.string.custom_quiz_builder_time_estimate, count)
        setQuestionCount(count)
    }

    override fun onContinue() {
        // Null once the view is gone; continue then does nothing.
        val quizNameBinding = quizNameBinding ?: return
        if (isSaving) {
            return
        }
        // Trimmed, so a name of only spaces counts as empty and shows the error.
        val quizName = quizNameBinding.testName.text?.toString()?.trim().orEmpty()
        if (quizName.isEmpty()) {
            quizNameBinding.testNameLayout.error = getString(R.string.custom_quiz_builder_name_required)
            return
        }
        quizNameBinding.testNameLayout.error = null

        // A category with "All" chosen gives itself and all its subjects; otherwise the chosen
        // subjects.
        val categoryIds = LinkedHashSet<Int>()
        adapter.data.categoryItems.forEach { (category, subjects) ->
            val all = subjects.any { it.isSelectionExclusive && it.isSelected }
            // With "All" chosen, the category's own ids and those of every subject go in, whether
            // or not each subject is selected. Null ids are dropped below.
            val chosen = if (all) listOf(category) + subjects else subjects.filter { it.isSelected }
            chosen.forEach { item -> item.objectIds?.filterNotNull()?.let { categoryIds.addAll(it) } }
        }
        // questionCount is the count last set from the slider. With no category ids, the helper is
        // not called and the empty array leads to the toast below.
        val productAssociationIds = if (categoryIds.isEmpty()) IntArray(0) else
            CustomQuizBuilderHelper.loadProductAssociations(activityContext, navigationItemAsset, categoryIds.toList(), questionCount)
        if (productAssociationIds.isEmpty()) {
            Toast.makeText(activityContext, R.string.custom_quiz_builder_no_questions, Toast.LENGTH_LONG).show()
            return
        }

        isSaving = true
        // Captured before the request so the callbacks show their toasts with it;
        // activity?.finish() does nothing if the fragment has been detached by then.
        val context = activityContext
        CustomQuizBuilderHelper.createUserQuiz(context, quizName, productAssociationIds, isReviewAfterFinish(), object : NetworkClient.Callback {
            override fun success(response: Response) {
                isSaving = false
                Toast.makeText(context, R.string.custom_quiz_builder_saved, Toast.LENGTH_SHORT).show()
                activity?.finish()
            }

            // Clearing the flag lets the user tap continue again to retry after an offline or
            // failed save.
            override fun failed(response: Response) {
                isSaving = false
                Toast.makeText(
                    context,
                    if (response.status == StatusCode.OFFLINE) R.string.offline_message else R.string.custom_quiz_builder_not_saved,
                    Toast.LENGTH_LONG
                ).show()
            }
        })
    }
}
