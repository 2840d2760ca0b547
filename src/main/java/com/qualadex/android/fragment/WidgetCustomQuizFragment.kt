/*
 * Shows a dashboard widget with two tiles, both driven by one navigation item that the view model
 * loads. onCreate observes the view model and stores each loaded item in quizNavigationItemAsset,
 * and onResume asks for a fresh load every time. onViewCreated sets up both cards and their
 * clicks. updateView runs both from the observer and at the end of view creation, so the view is
 * right whichever comes last. The click handlers read their flags from the same stored item and do
 * nothing until it has loaded.
 */
package com.qualadex.android.fragment

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.qualadex.android.CustomQuizBuilderHelper
import com.qualadex.android.FragmentFactory
import com.qualadex.android.R
import com.qualadex.android.Utils
import com.qualadex.android.databinding.FragmentWidgetCustomQuizBinding
import com.qualadex.android.model.DashboardWidgetAsset
import com.qualadex.android.model.NavigationItemAsset
import com.qualadex.android.viewmodel.WidgetCustomQuizViewModel

/**
 * Dashboard widget "custom_quiz": a tile that starts the custom quiz builder (the upgrade screen
 * without the Custom Quizzes feature) and, once the user has quizzes, a tile to their list.
 */
class WidgetCustomQuizFragment : WidgetBaseFragment<FragmentWidgetCustomQuizBinding>(FragmentWidgetCustomQuizBinding::inflate) {

    companion object {
        @JvmStatic
        fun newInstance(navigationItemAsset: NavigationItemAsset, dashboardWidgetAsset: DashboardWidgetAsset): WidgetCustomQuizFragment {
            // The two assets go through setArguments; onResume later needs navigationItemAsset and
            // the widget's navigationGroupId.
            return WidgetCustomQuizFragment().apply { setArguments(navigationItemAsset, dashboardWidgetAsset) }
        }
    }

    /**
     * The repository comes in through the creation extras and the factory builds the view model
     * from them; viewModels scopes it to this fragment.
     */
    private val viewModel: WidgetCustomQuizViewModel by viewModels(
        extrasProducer = { WidgetCustomQuizViewModel.createExtras(WidgetCustomQuizViewModel.RepositoryImpl()) },
        factoryProducer = { WidgetCustomQuizViewModel.getFactory() }
    )

    /** The widget's navigation item, with whether the user has quizzes and owns the feature. */
    private var quizNavigationItemAsset: NavigationItemAsset? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The fragment, not its view, is the lifecycle owner here, so this can fire while no view
        // exists; updateView checks for that.
        viewModel.data.observe(this) { navigationItemAsset ->
            quizNavigationItemAsset = navigationItemAsset
            updateView()
        }
    }

    /**
     * Results arrive through the observer set up in onCreate, not as a return value.
     */
    override fun onResume() {
        super.onResume()

        // Again on every resume, so that a quiz just built shows its list tile.
        viewModel.loadData(activityContext, navigationItemAsset, dashboardWidgetAsset.navigationGroupId)
    }

    /**
     * setupView runs before the cards are filled in. The closing updateView covers an item that
     * loaded before the view existed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupView()

        binding.createQuiz.apply {
            icon.setImageResource(R.drawable.icon_catalog_add)
            title.setText(R.string.custom_quiz_widget_create)
            description.setText(R.string.custom_quiz_widget_create_description)
            card.setOnClickListener { onCreateQuizClicked() }
        }
        binding.viewQuizList.apply {
            icon.setImageResource(R.drawable.ic_questions_answered)
            title.setText(R.string.custom_quiz_widget_my_quizzes)
            description.setText(R.string.custom_quiz_widget_my_quizzes_description)
            card.setOnClickListener { onViewQuizListClicked() }
        }
        updateView()
    }

    /** Hidden until its navigation item has loaded. */
    private fun updateView() {
        // The observer can fire before onViewCreated or after the view is gone, and binding is
        // only touched once a view exists.
        if (view == null) {
            return
        }
        val item = quizNavigationItemAsset
        binding.root.isVisible = item != null
        // The check is against true, so a null item, a missing bundle or a missing key all hide
        // the list tile (Bundle.getBoolean defaults to false).
        binding.viewQuizList.root.isVisible =
            item?.extraBundle?.getBoolean(WidgetCustomQuizViewModel.EXTRA_HAS_USER_QUIZZES) == true
    }

    private fun onCreateQuizClicked() {
        // A tap before the item has loaded is ignored.
        val item = quizNavigationItemAsset ?: return
        // Owners of the feature go straight to the builder with the home-screen create event.
        // Everyone else gets the upgrade screen, tagged with the quiz builder button as its
        // source.
        if (item.extraBundle.getBoolean(WidgetCustomQuizViewModel.EXTRA_IS_PURCHASED)) {
            CustomQuizBuilderHelper.startCustomQuizBuilder(activityContext, item, R.string.event_create_custom_quiz_from_home_screen)
        } else {
            FragmentFactory.showUpgradeScreen(
                activityContext,
                getString(R.string.property_upgrade_screen_source_home_screen_quiz_builder_button),
                null
            )
        }
    }

    private fun onViewQuizListClicked() {
        val item = quizNavigationItemAsset ?: return
        // A new item with destination "user_quizzes" and the tile's title; the widget item's
        // dashboard name extra is copied onto it.
        val listItem = NavigationItemAsset()
        listItem.navigationDestination = "user_quizzes"
        listItem.name = getString(R.string.custom_quiz_widget_my_quizzes)
        Utils.copyDashboardNameBundleExtra(item, listItem)
        // activityContext must be an Activity here, or the cast throws.
        FragmentFactory.setFragment(activityContext as Activity, listItem)
    }
}
