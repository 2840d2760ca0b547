/*
 * A dashboard widget that shows question-of-the-day cards and hides its whole root view when it
 * has no cards. newInstance stores the widget assets and a parcelable repository in the fragment
 * arguments. onCreate reads the repository back, builds the adapter and observes the view model's
 * data. onResume asks the view model to load data, and each emission replaces the adapter's list
 * and recomputes visibility.
 */
package com.qualadex.android.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.SnapHelper
import com.qualadex.android.Debug
import com.qualadex.android.adapter.WidgetQuestionOfTheDayAdapter
import com.qualadex.android.databinding.FragmentWidgetQuestionOfTheDayBinding
import com.qualadex.android.model.DashboardWidgetAsset
import com.qualadex.android.model.NavigationItemAsset
import com.qualadex.android.ui.StartSnapHelper
import com.qualadex.android.viewmodel.WidgetQuestionOfTheDayViewModel
import com.qualadex.android.viewmodel.WidgetQuestionOfTheDayViewModel.Data
import com.qualadex.android.viewmodel.WidgetQuestionOfTheDayViewModel.RepositoryImpl
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

class WidgetQuestionOfTheDayFragment() : WidgetBaseFragment<FragmentWidgetQuestionOfTheDayBinding>(FragmentWidgetQuestionOfTheDayBinding::inflate) {

    companion object {
        private const val ARGS_REPOSITORY: String = "args_question_of_the_day_repository"

        @JvmStatic @JvmOverloads fun newInstance(
            navigationItemAsset: NavigationItemAsset,
            dashboardWidgetAsset: DashboardWidgetAsset,
            repository: RepositoryImpl = RepositoryImpl()
        ) : WidgetQuestionOfTheDayFragment {
            Debug.v("dashboardWidgetAsset: %s", dashboardWidgetAsset)
            return WidgetQuestionOfTheDayFragment().apply {
                setArguments(navigationItemAsset, dashboardWidgetAsset)
                // The repository goes into the arguments bundle, so it is rebuilt from there
                // whenever the fragment is recreated.
                arguments?.putParcelable(
                    ARGS_REPOSITORY,
                    repository
                )
            }
        }
    }

    /**
     * The extras producer reads repository when the view model is first accessed, so that access
     * must come after repository is assigned in onCreate.
     */
    private val widgetQuestionOfTheDayViewModel by viewModels<WidgetQuestionOfTheDayViewModel>(
        extrasProducer = { WidgetQuestionOfTheDayViewModel.creationExtras(repository) },
        factoryProducer = { WidgetQuestionOfTheDayViewModel.getFactory() }
    )
    private lateinit var repository: RepositoryImpl
    private lateinit var widgetQuestionOfTheDayAdapter: WidgetQuestionOfTheDayAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This has to run before the observe call below, which is the first access to the view
        // model.
        repository = getParcelable(arguments, ARGS_REPOSITORY, RepositoryImpl())
        widgetQuestionOfTheDayAdapter = WidgetQuestionOfTheDayAdapter(activityContext, dashboardWidgetAsset)
        widgetQuestionOfTheDayViewModel.data.observe(
            this
        ) { data: Data? ->
            val cardAssetList: ArrayList<Data.CardData>? = data?.cardDataList
            // A null emission or a null card list becomes an empty list, which makes
            // updateVisibility hide the widget.
            widgetQuestionOfTheDayAdapter.cardDataList = cardAssetList ?: ArrayList()

            // Update visibility
            updateVisibility()
        }
    }

    override fun onResume() {
        super.onResume()
        // The data loads on every resume, so the cards refresh each time the screen returns to the
        // foreground.
        widgetQuestionOfTheDayViewModel.loadData(activityContext)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Setup view
        setupView()

        // Update visibility
        updateVisibility()

        // Setup recycler view
        binding.recyclerView.run {
            // Set adapter
            setAdapter(widgetQuestionOfTheDayAdapter)

            // Attach snap helper behavior
            val startSnapHelper: SnapHelper = StartSnapHelper()
            startSnapHelper.attachToRecyclerView(this)
        }
    }

    private fun updateVisibility() {
        // For example, zero cards sets the root to GONE and three cards sets it to VISIBLE.
        binding.root.visibility = if (widgetQuestionOfTheDayAdapter.cardDataList.isEmpty()) View.GONE else View.VISIBLE
    }

}
