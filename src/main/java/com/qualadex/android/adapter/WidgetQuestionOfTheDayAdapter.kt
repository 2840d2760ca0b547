/*
 * Binds a list of question-of-the-day card data to card views. The item at position 0 gets a wider
 * layout that shows the question and the full day and date; later items show only the day and the
 * date, with a lock icon for users who have not paid. Data comes in through the cardDataList
 * setter, which redraws every item, and each holder then reads its own entry by
 * bindingAdapterPosition. Paid status and both card widths are computed once at construction and
 * shared by all holders. Tapping a card either opens the upgrade screen or navigates to the
 * question and logs an analytics event.
 */
package com.qualadex.android.adapter

import android.app.Activity
import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.qualadex.android.AssetHelper
import com.qualadex.android.FragmentFactory
import com.qualadex.android.R
import com.qualadex.android.UserHelper
import com.qualadex.android.Utils
import com.qualadex.android.analytics.Analytics
import com.qualadex.android.databinding.QuestionOfTheDayCardBinding
import com.qualadex.android.model.DashboardWidgetAsset
import com.qualadex.android.model.NavigationItemAsset
import com.qualadex.android.viewholder.ViewHolderBinder
import com.qualadex.android.viewmodel.WidgetQuestionOfTheDayViewModel

/**
 * Responsible for binding widget question of the day card views to given data list.
 */
internal class WidgetQuestionOfTheDayAdapter(
    context: Context,
    private val dashboardWidgetAsset: DashboardWidgetAsset,
) : RecyclerView.Adapter<WidgetQuestionOfTheDayAdapter.QotdViewHolder>() {

    /**
     * Inflater for card layouts.
     */
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Prevents the need to re-query for this data throughout each use in this adapter.
     */
    private val isPaidUser: Boolean = AssetHelper
        .loadUser(context, UserHelper.getActiveUser(context))
        ?.isPaid ?: false

    /**
     * Data used to bind the views contained in this adapter.
     */
    var cardDataList: ArrayList<WidgetQuestionOfTheDayViewModel.Data.CardData> = ArrayList()
        set(value) {
            // Assigning a new list redraws every card, but changing the existing list in place
            // does not run this setter, so callers must assign a new list to refresh the cards.
            field = value
            notifyDataSetChanged()
        }

    /**
     * Width in pixels of the first item in the list of cards.
     */
    private val firstItemWidth: Int = (context.resources.displayMetrics.widthPixels * 0.85).toInt()

    /**
     * Width in pixels of all the other items in the list of cards.
     */
    private val otherItemWidth: Int =
        context.resources.getDimensionPixelSize(R.dimen.dashboard_widget_qotd_card_width)

    override fun getItemCount(): Int {
        return cardDataList.size
    }

    /**
     * The position is ignored here because the holder reads bindingAdapterPosition itself when it
     * binds.
     */
    override fun onBindViewHolder(holder: QotdViewHolder, position: Int) {
        holder.bind()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QotdViewHolder {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        val binding = QuestionOfTheDayCardBinding.inflate(layoutInflater, parent, false)
        return QotdViewHolder(binding)
    }

    /**
     * Declared inner so that bind can read the adapter's list, paid flag, widths and widget asset.
     */
    inner class QotdViewHolder(
        private val binding: QuestionOfTheDayCardBinding,
    ) : RecyclerView.ViewHolder(binding.root), ViewHolderBinder {

        override fun bind() {
            // Only position 0 is treated as the featured card, and every branch below depends on
            // this flag.
            val isFirstItem = bindingAdapterPosition == 0
            val cardData = cardDataList[bindingAdapterPosition]
            val questionAsset = cardData.flashcardAsset
            val questionDateCalendar = cardData.calendar

            binding.question.apply {
                // Visibility is set on every bind because holders are recycled, so a holder that
                // showed the first card must hide the question when it is rebound to a later
                // position. The text is only refreshed when the question is visible.
                visibility = (if (isFirstItem) View.VISIBLE else View.GONE)
                if (isFirstItem) {
                    text = Html.fromHtml(questionAsset.question, Html.FROM_HTML_MODE_COMPACT)
                }
            }

            binding.day.apply {
                if (isFirstItem) {
                    (layoutParams as ConstraintLayout.LayoutParams).apply {
                        // A bias of 0 pins the day label to the start edge of its constraints,
                        // while later cards use 0.5 to center it.
                        horizontalBias = 0f
                    }
                    // Clearing all drawables removes any lock icon left over from a recycled card
                    // that was not first.
                    setCompoundDrawablesRelativeWithIntrinsicBounds(
                        /* start = */ 0,
                        /* top = */ 0,
                        /* end = */ 0,
                        /* bottom = */ 0,
                    )
                    text = cardData.getDayAndDate()
                } else {
                    (layoutParams as ConstraintLayout.LayoutParams).apply {
                        horizontalBias = 0.5f
                    }
                    // Users who have not paid see a lock at the start of the day label on every
                    // card after the first, and 0 means no drawable.
                    setCompoundDrawablesRelativeWithIntrinsicBounds(
                        /* start = */ if (isPaidUser) 0 else R.drawable.ic_lock_rounded,
                        /* top = */ 0,
                        /* end = */ 0,
                        /* bottom = */ 0,
                    )
                    text = cardData.getDay()
                }
            }

            // The first card already shows the date through getDayAndDate, so the separate date
            // view is cleared.
            binding.date.text = if (isFirstItem) null else cardData.getDate()

            // The selected state marks an answered question, and the same non-null check on
            // correct decides answered versus unanswered in the analytics event below.
            binding.statusIcon.isSelected = questionAsset.correct != null

            binding.root.apply {
                (layoutParams as RecyclerView.LayoutParams).apply {
                    // For example, on a display 1080 pixels wide the first card is (1080 ×
                    // 0.85).toInt() = 918 pixels wide, while the other cards use the fixed
                    // dimension resource.
                    width = if (isFirstItem) firstItemWidth else otherItemWidth
                }
                setOnClickListener {
                    // Only the first card opens for users who have not paid. Other cards open the
                    // upgrade screen, tagged with this widget's source string and id, and return
                    // without navigating or logging.
                    if (!isFirstItem && !isPaidUser) {
                        FragmentFactory.showUpgradeScreen(
                            /* context = */ binding.root.context,
                            /* source = */
                            binding.root.context.getString(R.string.property_upgrade_screen_source_qotd_widget),
                            /* widgetId = */ dashboardWidgetAsset.id.toString(),
                        )
                        return@setOnClickListener
                    }

                    // The destination string, the question id and the category id extra together
                    // tell the fragment factory which question to show.
                    val navigationItemAsset = NavigationItemAsset().apply {
                        navigationDestination = "qotd"
                        resourceId = questionAsset.id
                        extraBundle.putInt(
                            /* key = */ "extra_flashcard_category_id",
                            /* value = */ questionAsset.categoryId,
                        )
                    }
                    // The view's context is cast to Activity, so the card must be hosted in an
                    // Activity context or this throws ClassCastException.
                    FragmentFactory.setFragment(
                        /* context = */ binding.root.context as Activity,
                        /* navigationItemAsset = */ navigationItemAsset,
                        /* flashcardAssets = */ arrayListOf(questionAsset),
                    )

                    // Logged after navigation starts, the event records the answered state, the
                    // card's calendar as ISO 8601 text, the question id and the widget's name.
                    Analytics.trackEvent(
                        /* context = */ binding.root.context,
                        /* eventName = */
                        binding.root.context.getString(R.string.event_selected_qotd_widget),
                        /* parameters = */
                        hashMapOf(
                            binding.root.context.getString(R.string.property_state) to
                                    binding.root.context.getString(
                                        if (questionAsset.correct != null) {
                                            R.string.value_answered
                                        } else {
                                            R.string.value_unanswered
                                        }
                                    ),
                            binding.root.context.getString(R.string.property_date) to
                                    Utils.formatCalendarAsISO8601(
                                        /* calendar = */ questionDateCalendar,
                                        /* shouldConvertToUtcTimeZone = */ true,
                                        /* shouldAddLocalTimeZoneOffset = */ true,
                                    ),
                            binding.root.context.getString(R.string.property_dashboard_id) to
                                    navigationItemAsset.resourceId.toString(),
                            binding.root.context.getString(R.string.property_widget_title) to
                                    dashboardWidgetAsset.name,
                            binding.root.context.getString(R.string.property_asset_id) to
                                    questionAsset.id.toString(),
                        ),
                    )
                }
            }
        }

    }
}
