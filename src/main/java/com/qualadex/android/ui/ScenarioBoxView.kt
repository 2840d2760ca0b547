/*
 * A collapsible box that shows a topic's content and animates the content view's height between
 * zero and a measured full height. setScenarioBox stores the three assets and, when there is a
 * topic, keeps the box invisible until ContentSmartView reports a positive content height. That
 * height plus padding becomes viewHeight, and the topic's stored expanded state is then applied
 * without animation. Tapping the toggle area flips the expanded flag kept on the topic asset,
 * animates the height and logs an analytics event with whichever flashcard and category details
 * are set. Without a topic the box stays gone.
 */
package com.qualadex.android.ui

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.qualadex.android.Debug
import com.qualadex.android.R
import com.qualadex.android.analytics.Analytics
import com.qualadex.android.model.CategoryAsset
import com.qualadex.android.model.FlashcardAsset
import com.qualadex.android.model.TopicAsset

class ScenarioBoxView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val collapseExpandTextView: TextView
    private val collapseExpandArrowView: ImageView
    private val contentSmartView: ContentSmartView
    /**
     * Full height of the content view, meaning content height plus padding on top and bottom;
     * every expand or collapse targets either this value or 0.
     */
    private var viewHeight = 0
    private var flashcardAsset: FlashcardAsset? = null
    private var topicAsset: TopicAsset? = null
    private var categoryAsset: CategoryAsset? = null

    init {
        Debug.v()
        inflate(getContext(), R.layout.scenario_box_view, this)
        collapseExpandTextView = findViewById(R.id.scenario_box_hide_show)
        collapseExpandArrowView = findViewById(R.id.scenario_box_arrow)
        contentSmartView = findViewById(R.id.scenario_box_content)
        findViewById<View>(R.id.scenario_box_expand_collapse_view).setOnClickListener { view: View -> this.toggleView(view) }
        // The box stays gone until setScenarioBox supplies a topic.
        visibility = GONE
    }

    /**
     * The expanded state is written onto the topic asset itself, so it goes with that asset into
     * later setScenarioBox calls; topicAsset must be non-null when this runs.
     */
    private fun setExpanded(expanded: Boolean, animate: Boolean) {
        Debug.v("expanded: %b, animate: %b", expanded, animate)

        topicAsset!!.isExpanded = expanded
        collapseExpandTextView.setText(if (expanded) R.string.scenario_box_hide else R.string.scenario_box_show)
        collapseExpandArrowView.setBackgroundResource(if (expanded) R.drawable.icon_arrow_drop_up else R.drawable.icon_arrow_drop_down)

        if (animate) {
            // Each animation frame sets the layout height, so expanding with viewHeight 300 steps
            // the height from 0 to 300 over the animation_duration resource.
            val animator = if (expanded) ValueAnimator.ofInt(0, viewHeight) else ValueAnimator.ofInt(viewHeight, 0)
            animator.addUpdateListener { valueAnimator: ValueAnimator -> setViewHeight(valueAnimator.animatedValue as Int) }
            animator.duration = resources.getInteger(R.integer.animation_duration).toLong()
            animator.start()

            // Log analytics.
            val context = context
            // Events are sent only for animated changes, which come from taps; each key is added
            // only when its asset is set, so with neither asset an empty map is sent.
            val properties: MutableMap<String, String> = HashMap()
            if (flashcardAsset != null) {
                properties[context.getString(R.string.property_asset_id)] = flashcardAsset!!.id.toString()
                properties[context.getString(R.string.property_asset_type)] = context.getString(R.string.value_question)
            }
            if (categoryAsset != null) {
                properties[context.getString(R.string.property_category_id)] = categoryAsset!!.id.toString()
                properties[context.getString(R.string.property_category_name)] = categoryAsset!!.name
            }
            val event = context.getString(if (expanded) R.string.event_opened_scenario_box else R.string.event_hid_scenario_box)
            Analytics.trackEvent(context, event, properties)
        } else {
            // Jumps straight to the final height and logs nothing; the height listener uses this
            // path to restore the stored state after measuring.
            setViewHeight(if (expanded) viewHeight else 0)
        }
    }

    private fun setViewHeight(height: Int) {
        // The existing params object is changed and then assigned back so the content view picks
        // up the new height on its next layout.
        val layoutParams: ViewGroup.LayoutParams = contentSmartView.layoutParams
        layoutParams.height = height
        contentSmartView.layoutParams = layoutParams
    }

    private fun toggleView(view: View) {
        Debug.v()
        if (topicAsset != null) {
            setExpanded(!topicAsset!!.isExpanded, true)
        }
    }

    fun setScenarioBox(topicAsset: TopicAsset?, categoryAsset: CategoryAsset?, flashcardAsset: FlashcardAsset?) {
        Debug.v("topic: %s", topicAsset)
        this.topicAsset = topicAsset
        this.categoryAsset = categoryAsset
        this.flashcardAsset = flashcardAsset

        if (topicAsset != null) {
            // Keep the view laid out but hidden so the content height can be measured.
            visibility = INVISIBLE

            // Once the content height is known, store the full height and make the view visible.
            contentSmartView.setOnContentHeightChangedListener { height: Int ->
                Debug.v("height: %d", height)
                // Zero heights are ignored, so the box stays invisible until real content is
                // measured; for example, height 200 with padding 16 gives viewHeight 232.
                if (height > 0) {
                    visibility = VISIBLE
                    viewHeight = height + getResources().getDimensionPixelSize(R.dimen.smart_view_content_padding) * 2
                    setExpanded(this.topicAsset!!.isExpanded, false)
                }
            }

            // Set content.
            contentSmartView.setContent(null, this.topicAsset!!.content)
        } else {
            // With no topic, toggleView does nothing, and the box takes no space while gone.
            viewHeight = 0
            visibility = GONE
        }
    }

}
