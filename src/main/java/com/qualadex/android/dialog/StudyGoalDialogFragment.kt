/*
 * Lets the user pick a study goal from options passed in the arguments, then reports the outcome
 * through dismissWithResult. onCreate snapshots the paid status, the rate-limit flag and the
 * credit count. onCreateDialog builds one selectable view per option and wires the close,
 * custom-goal and save buttons. Option clicks keep a single child selected and update the estimate
 * and save label, and save reads the selected child's tag. requiresUpgrade decides both the label
 * shown and the result returned.
 */
package com.qualadex.android.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import com.google.android.flexbox.FlexboxLayout
import com.qualadex.android.AssetHelper
import com.qualadex.android.R
import com.qualadex.android.RateLimitHelper
import com.qualadex.android.StudyGoalHelper
import com.qualadex.android.UserHelper
import com.qualadex.android.analytics.Analytics
import com.qualadex.android.model.StudyGoalOption

class StudyGoalDialogFragment : BaseDialogFragment() {
    /**
     * The RESULT values go to dismissWithResult: success for a plain save or no selection, profile
     * for the custom goal link, and upgrade when the saved goal needs a subscription.
     */
    companion object {
        const val RESULT_SUCCESS = "success"
        const val RESULT_PROFILE = "profile"
        const val RESULT_UPGRADE = "upgrade"
        private const val ARGS_STUDY_GOAL_OPTIONS = "args_study_goal_options"

        fun newInstance(
            studyGoalOptions: ArrayList<StudyGoalOption>
        ) = StudyGoalDialogFragment().apply {
            arguments = Bundle().apply {
                putParcelableArrayList(ARGS_STUDY_GOAL_OPTIONS, studyGoalOptions)
            }
        }
    }

    private lateinit var studyGoalOptions: ArrayList<StudyGoalOption>
    private lateinit var studyGoalOptionsHolder: FlexboxLayout
    private var isPaid = false
    private var rateLimited = false
    private var totalCredits: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments give an empty list, which leaves the holder empty, so save returns
        // success without setting a goal.
        studyGoalOptions = arguments?.getParcelableArrayList<StudyGoalOption>(ARGS_STUDY_GOAL_OPTIONS) ?: arrayListOf()
        val user = AssetHelper.loadUser(mContext, UserHelper.getActiveUser(mContext))
        // When loadUser returns null, the user is treated as unpaid.
        isPaid = user?.isPaid() ?: false
        rateLimited = RateLimitHelper.isRateLimitEnabled(mContext)
        // Credits are read once here, so the labels and the upgrade result use this snapshot even
        // if the count changes while the dialog is open.
        totalCredits = RateLimitHelper.totalCredits
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = LayoutInflater.from(mContext)
        val builder = AlertDialog.Builder(mContext, R.style.HLT_NoActionBar)
        mDialogLayout = inflater.inflate(R.layout.fragment_study_goal_options, null)
        // Close dismisses without passing any result.
        mDialogLayout.findViewById<View>(R.id.btn_close).setOnClickListener {
            dismissAllowingStateLoss()
        }
        mDialogLayout.findViewById<View>(R.id.custom_goal).setOnClickListener {
            // The analytics event is sent only if the fragment still has a context after the
            // dismiss call.
            dismissWithResult(RESULT_PROFILE)
            context?.let { context ->
                Analytics.trackEvent(
                    context,
                    getString(R.string.event_viewed_set_custom_study_goal_from_modal)
                )
            }
        }

        val saveView = mDialogLayout.findViewById<TextView>(R.id.save)
        saveView.setOnClickListener {
            var result = RESULT_SUCCESS
            // Option clicks leave at most one child selected, so firstOrNull finds the chosen
            // option. The goal is saved even when it requires an upgrade; only the returned result
            // changes.
            studyGoalOptionsHolder.children.firstOrNull {
                it.isSelected
            }?.let {
                // The loop below tags every child with its option, so this cast matches each view
                // in the holder.
                val studyGoalOption = it.tag as StudyGoalOption
                StudyGoalHelper.setUserStudyGoal(mContext, studyGoalOption.goal, true)
                if (requiresUpgrade(studyGoalOption)) {
                    result = RESULT_UPGRADE
                }
                saveView.context?.let { context ->
                    Analytics.trackEvent(
                        context,
                        getString(R.string.event_saved_study_goal_from_modal),
                        hashMapOf(getString(R.string.property_number_of_questions) to studyGoalOption.goal.toString())
                    )
                }
            }
            dismissWithResult(result)
        }
        // The save listener reads this lateinit field only on a later click, so assigning it after
        // the listener is registered is fine.
        studyGoalOptionsHolder = mDialogLayout.findViewById(R.id.study_goal_options_holder)
        val timeEstimateView = mDialogLayout.findViewById<TextView>(R.id.time_estimate)
        studyGoalOptions.forEach { studyGoalOption ->
            val optionView =
                inflater.inflate(R.layout.study_goal_option, studyGoalOptionsHolder, false)
            optionView.tag = studyGoalOption
            optionView.setOnClickListener {
                // Clears every sibling first, so exactly one option ends up selected.
                studyGoalOptionsHolder.children.forEach {
                    it.isSelected = false
                }
                it.isSelected = true
                // Example: rate limiting on, unpaid user, 10 credits. Goal 20 shows the
                // subscription text and the trial label, while goal 5 shows its own time estimate.
                if (requiresUpgrade(studyGoalOption)) {
                    timeEstimateView.setText(R.string.requires_subscription)
                    saveView.setText(R.string.save_and_start_trial)
                } else {
                    timeEstimateView.text = studyGoalOption.time_estimate
                    saveView.setText(R.string.save_my_goal)
                }
                it.context?.let { context ->
                    Analytics.trackEvent(
                        context,
                        getString(R.string.event_updated_study_goal_from_modal),
                        hashMapOf(getString(R.string.property_number_of_questions) to studyGoalOption.goal.toString())
                    )
                }
            }
            optionView.findViewById<TextView>(R.id.study_goal_option_number).text =
                studyGoalOption.goal.toString()
            studyGoalOptionsHolder.addView(optionView)
        }
        //Select first one default
        studyGoalOptionsHolder.getChildAt(0)?.callOnClick()
        builder.setView(mDialogLayout)
        val dialog = builder.create()
        dialog.window?.setBackgroundDrawable(
            ColorDrawable(ContextCompat.getColor(mContext, R.color.black_90_transparent))
        )
        return dialog
    }

    /**
     * All three conditions must hold, so paid users and disabled rate limiting never need an
     * upgrade. Example: with totalCredits 10, goal 10 gives false and goal 11 gives true.
     */
    private fun requiresUpgrade(studyGoalOption: StudyGoalOption): Boolean =
        rateLimited && !isPaid && studyGoalOption.goal > totalCredits
}
