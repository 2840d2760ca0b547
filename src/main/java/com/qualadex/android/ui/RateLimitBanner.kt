package com.qualadex.android.ui

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import com.qualadex.android.AssetHelper
import com.qualadex.android.Debug
import com.qualadex.android.FragmentFactory
import com.qualadex.android.R
import com.qualadex.android.RateLimitHelper
import org.apache.commons.lang3.time.DateFormatUtils
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Shows remaining rate-limit credits, the reset window and an upgrade button once credits reach
 * zero, and redraws itself on RateLimitHelper updates.
 */
class RateLimitBanner @JvmOverloads constructor(context: Context,
                                                attributeSet: AttributeSet? = null) : FrameLayout(context, attributeSet),
        RateLimitHelper.UpdateListener {

    companion object {
        /**
         * Time for progress bar and text updates to animate, in milliseconds.
         */
        private const val ANIMATION_DURATION = 500L

        /**
         * Distance to translate text during animation, in Y pixels.
         */
        private const val ANIMATION_DISTANCE = 60F

        /**
         * Formats an integer [credit] into a zero-padded two digit string.
         *
         * @param [credit] The number of credits.
         * @return A formatted string to display as credit count.
         */
        private fun formatCreditString(credit: Int): String {
            return String.format(Locale.US, "%02d", credit)
        }

        /**
         * Given a [timeInSeconds] value, formats it into a timestamp string for display as the
         * reset date.
         *
         * @param [timeInSeconds] The time in seconds.
         * @return A formatted string to display as credit reset date.
         */
        private fun formatTimestamp(timeInSeconds: Long): String {
            // The reset time arrives in seconds, while Date expects milliseconds.
            val date = Date(timeInSeconds * 1000)
            val datePattern = DateFormatUtils.format(date, "MMMM dd")
            // The value from DateFormatUtils is used as a format pattern, so a '%' in the
            // formatted text would be read as a format specifier.
            return String.format(datePattern, date)
        }
    }

    // The layout has to be inflated before the child views can be looked up
    init {
        Debug.v()
        inflate(context, R.layout.rate_limit_banner, this)
    }

    /**
     * These lookups run after the first init block has inflated the layout, because property
     * initializers and init blocks execute in declaration order.
     */
    private val icon: ImageView = findViewById(R.id.rate_limit_icon)
    private val counter: TextView = findViewById(R.id.rate_limit_counter)
    private val title: TextView = findViewById(R.id.rate_limit_title)
    private val date: TextView = findViewById(R.id.rate_limit_date)
    private val button: Button = findViewById(R.id.rate_limit_button)
    private val progress: ProgressBar = findViewById(R.id.rate_limit_progress)

    /**
     * Flag for disabling the rate limit banner if necessary.
     */
    private var bannerEnabled = true

    /**
     * A LayerDrawable to take two drawables and cross-fade between them.
     */
    class DrawableTransitionDrawable(layers: Array<Drawable>) : LayerDrawable(layers) {
        /**
         * Cross-fades the two layers: the first layer gets the inverse of [alpha], the second
         * layer gets [alpha].
         *
         * @param alpha The percent to mix between.
         */
        @Keep
        override fun setAlpha(alpha: Int) {
            // The first layer fades out while the second fades in, so the two alphas always add up
            // to 255.
            getDrawable(0).alpha = 255 - alpha
            getDrawable(1).alpha = alpha
            invalidateSelf()
        }
    }

    /**
     * Given a [drawableFrom] and a [drawableTo], animates between the two [Drawable]s on the
     * [ImageView] [view].
     *
     * @param [view] The [ImageView] to animate.
     * @param [drawableFrom] The [Drawable] to fade out.
     * @param [drawableTo] The [Drawable] to fade in.
     */
    private fun animateDrawableTransition(
            view: ImageView,
            drawableFrom: Drawable,
            drawableTo: Drawable
    ) {
        // A new layered drawable replaces whatever the icon showed, and the first argument becomes
        // the layer that fades out.
        val transition = DrawableTransitionDrawable(arrayOf(drawableFrom, drawableTo))
        view.setImageDrawable(transition)

        // Animators to cross-fade between the two images
        val animatorFrom = ObjectAnimator.ofInt(transition, "alpha", 255, 0).apply {
            duration = ANIMATION_DURATION
        }
        val animatorTo = ObjectAnimator.ofInt(transition, "alpha", 0, 255).apply {
            duration = ANIMATION_DURATION
        }

        // Create an animation set that plays both animations in sync
        AnimatorSet().apply {
            // Both animators drive the same alpha property on one drawable, so the last one to
            // update in each frame sets the value.
            playTogether(animatorFrom, animatorTo)
        }.start()
    }

    /**
     * Given a [TextView], copies its style into a new view showing the new text, then animates
     * the new view into place before removing it.
     *
     * @param [view] The [TextView] to animate.
     * @param [nextButton] The next [Button] to fade in after the text animation.
     * @param [newText] The new text to display on the animated view.
     */
    private fun animateTextChange(view: TextView, nextButton: Button?, newText: String) {
        // Create a new TextView, and copy the style and text
        val newView = TextView(view.context).apply {
            text = newText
            layoutParams = view.layoutParams
            setTextColor(view.currentTextColor)
            // textSize reads back in pixels but the setter takes sp, so the value is divided by
            // density. For example, 48px at density 3 becomes 16sp.
            textSize = view.textSize / view.resources.displayMetrics.density
            typeface = view.typeface
            gravity = view.gravity
            // The copy starts above its final spot and invisible, then slides down into place
            // while the old view slides down and fades out.
            y = -ANIMATION_DISTANCE
            alpha = 0.0f
        }

        // Copy all the additional text appearance traits to the new view
        copyTextAppearance(view, newView)

        // Add the new view to be animated in, and add animators for old and new views
        (view.parent as ViewGroup).let { parent ->
            parent.addView(newView)

            val oldYAnimator = ObjectAnimator.ofFloat(view, TRANSLATION_Y, 0.0f, ANIMATION_DISTANCE)
            val oldAlphaAnimator = ObjectAnimator.ofFloat(view, ALPHA, 1.0f, 0.0f)
            val newYAnimator = ObjectAnimator.ofFloat(newView, TRANSLATION_Y, -ANIMATION_DISTANCE, 0.0f)
            val newAlphaAnimator = ObjectAnimator.ofFloat(newView, ALPHA, 0.0f, 1.0f)

            // Assemble the animations into a set and start the animation
            AnimatorSet().apply {
                playTogether(oldYAnimator, oldAlphaAnimator, newYAnimator, newAlphaAnimator)
                duration = ANIMATION_DURATION
                addListener(object : Animator.AnimatorListener {
                    // The old view takes the new text and is reset in place, so the temporary copy
                    // can be removed without a visible jump.
                    override fun onAnimationEnd(animation: Animator) {
                        // Update old view's text, revert Y, and make visible
                        view.apply {
                            text = newText
                            translationY = 0.0f
                            alpha = 1.0f
                        }

                        // Remove and destroy new view after animation, we're done!
                        parent.removeView(newView)

                        // The button swap only starts after the count animation finishes, so the
                        // two animations never overlap.
                        nextButton?.let { button ->
                            animateTextToButton(view, button)
                        }
                    }
                    // Nothing runs on cancel, so a cancelled set leaves the temporary view
                    // attached and the old view shifted and transparent.
                    override fun onAnimationCancel(animation: Animator) { }
                    override fun onAnimationRepeat(animation: Animator) { }
                    override fun onAnimationStart(animation: Animator) { }
                })
            }.start()
        }
    }

    /**
     * Show the upgrade button then hide the counter and animate them swapping to make room.
     */
    private fun animateTextToButton(view: TextView, button: Button) {
        // If the button is not attached to the parent do so now
        // NOTE: Would need to modify this to be more versatile for other layouts than the banner
        (view.parent as ViewGroup).let { parent ->
            button.alpha = 0.0f
            button.visibility = View.VISIBLE
            // The button starts offset by the counter's width so it can slide in from the right as
            // the counter slides out.
            button.translationX = view.width.toFloat()
            // A view can have only one parent, so the button is detached from any other parent
            // before being added here.
            if (button.parent != parent) {
                (button.parent as? ViewGroup)?.removeView(button)
                parent.addView(button)
            }

            val oldXAnimator = ObjectAnimator.ofFloat(view, TRANSLATION_X, 0.0f, view.width.toFloat())
            val oldAlphaAnimator = ObjectAnimator.ofFloat(view, ALPHA, 1.0f, 0.0f)
            val newXAnimator = ObjectAnimator.ofFloat(button, TRANSLATION_X, view.width.toFloat(), 0.0f)
            val newAlphaAnimator = ObjectAnimator.ofFloat(button, ALPHA, 0.0f, 1.0f)

            // Assemble the animations into a set and start the animation
            AnimatorSet().apply {
                playTogether(oldXAnimator, oldAlphaAnimator, newXAnimator, newAlphaAnimator)
                duration = ANIMATION_DURATION
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animation: Animator) {
                        // Hide the old view
                        view.apply {
                            // GONE here means a later rateLimitUpdated with credits left has to
                            // make the counter visible again, which it does.
                            visibility = GONE
                            translationX = 0.0f
                            alpha = 1.0f
                        }

                        // Update new view to not be translated and visible
                        button.apply {
                            translationX = 0.0f
                            alpha = 1.0f
                        }
                    }
                    override fun onAnimationCancel(animation: Animator) { }
                    override fun onAnimationRepeat(animation: Animator) { }
                    override fun onAnimationStart(animation: Animator) { }
                })
            }.start()
        }
    }

    /**
     * Copies the text appearance values to another [TextView].
     *
     * @param [view] The [TextView] from which to copy style.
     * @param [new] The new [TextView] that will receive the copied style.
     */
    private fun copyTextAppearance(view: TextView, new: TextView) {
        new.setTextColor(view.currentTextColor)
        new.setTypeface(view.typeface, view.typeface.style)
        // This repeats the px-to-sp conversion because the textSize setter is interpreted as sp.
        new.textSize =  view.textSize / view.resources.displayMetrics.density
        new.letterSpacing = view.letterSpacing
        new.setLineSpacing(view.lineSpacingExtra, view.lineSpacingMultiplier)
        new.maxLines = view.maxLines
        new.ellipsize = view.ellipsize
        new.textAlignment = view.textAlignment
        new.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom)
    }

    /**
     * Decreases the remaining credit count by one using an animated count down motion.
     */
    private fun decreaseCredit() {
        Debug.v()
        // Reads the count after it has already dropped, so the animation shows the new value. At
        // zero, the button is passed along to be swapped in.
        val currentCredit = RateLimitHelper.getCurrentCredits(context)

        // Animate the credit count text
       animateTextChange(counter, if (currentCredit == 0) button else null, formatCreditString(currentCredit))
        updateProgressBar(true)

        // Animate the drawable transition to zero
        if (currentCredit == 0) {
            // At zero credits the icon cross-fades from the blue drawable to the green one,
            // matching the icon that rateLimitUpdated sets for zero.
            animateDrawableTransition(
                    icon,
                    ContextCompat.getDrawable(context, R.drawable.ic_rate_limit_blue)!!,
                    ContextCompat.getDrawable(context, R.drawable.ic_rate_limit_green)!!)
        }
    }

    /**
     * Updates the progress bar using animation.
     *
     * @param [animated] Flag to animate the progress update.
     */
    private fun updateProgressBar(animated: Boolean = false) {
        Debug.v()
        val currentCredit = RateLimitHelper.getCurrentCredits(context)
        val totalCredit = RateLimitHelper.totalCredits
        // The bar shows credits used, not credits left, scaled by 100 to match a max of
        // totalCredit * 100. For example, 3 of 5 left gives 200 out of 500.
        val increment = totalCredit - currentCredit

        // Animate credit updates if necessary
        if (animated) {
            ObjectAnimator.ofInt(
                    progress, "progress", progress.progress, increment * 100).apply {
                duration = ANIMATION_DURATION
                start()
            }
        } else {
            // Set the current credit count without animation
            progress.progress = increment * 100
        }
    }

    /**
     * Update the banner that we spent a credit. We should update the display on the screen to
     * reflect the decreased count, and animate it too.
     */
    override fun creditsDecreased() {
        Debug.v()
        decreaseCredit()
    }

    /**
     * Disables the banner and hides it.
     */
    fun disable() {
        // Once this is false, every later update keeps the banner hidden, because nothing sets it
        // back to true.
        bannerEnabled = false
        rateLimitUpdated()
    }

    /**
     * Add this view to the update manager so it can be notified of any changes to the rate limit
     * config.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Debug.v()
        // Registering on attach and unregistering on detach limits updates to while the view is on
        // screen and lets the listener be released afterwards.
        RateLimitHelper.UpdateManager.registerListener(this)
    }

    /**
     * Remove this view from the update manager so it doesn't leak memory.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Debug.v()
        RateLimitHelper.UpdateManager.unregisterListener(this)
    }

    /**
     * The rate limit config was updated, and we should update the display.
     */
    override fun rateLimitUpdated() {
        Debug.v()
        val enabled = RateLimitHelper.isRateLimitEnabled(context)
        // The banner is hidden if either this view has been disabled or rate limiting is off.
        if (!bannerEnabled || !enabled) {
            // Remove from view if we are disabled or don't have rate-limiting enabled
            visibility = GONE
        } else {
            // Make sure we're in-view and up-to-date
            visibility = VISIBLE
            val currentCredit = RateLimitHelper.getCurrentCredits(context)
            val totalCredit = RateLimitHelper.totalCredits
            val cycleDay = RateLimitHelper.cycleDays
            val resetDate = RateLimitHelper.lastResetAt

            // Set the initial text and button
            if (currentCredit == 0) {
                counter.visibility = GONE
            } else {
                counter.text = formatCreditString(currentCredit)
                counter.visibility = VISIBLE
            }

            // Initialize the counter with the title key stored in the product vars
            title.text = AssetHelper.loadProductVar(
                    title.context,
                    title.resources.getString(R.string.rate_limit_title),
                    null).takeUnless { it.isNullOrEmpty() } ?: when (cycleDay) {
                1 -> title.resources.getString(R.string.daily_free_questions)
                7 -> title.resources.getString(R.string.weekly_free_questions)
                else -> title.resources.getString(R.string.free_questions)
            }

            // Set the date string
            date.text = formatTimestamp(resetDate).let { date ->
                if (cycleDay > 1) {
                    "$date - ${formatTimestamp(resetDate + TimeUnit.DAYS.toSeconds(cycleDay.toLong()))}"
                } else {
                    date
                }
            }


            button.visibility = if (currentCredit == 0) VISIBLE else GONE
            button.setOnClickListener {
                FragmentFactory.showUpgradeScreen(button.context)
            }

            // Initialize the progress
            progress.max = totalCredit * 100

            // Set the initial icon
            icon.setImageDrawable(
                    ContextCompat.getDrawable(
                            context, if (currentCredit > 0) R.drawable.ic_rate_limit_blue else R.drawable.ic_rate_limit_green)!!)

            // Sets the bar without animation, to the value for the current count.
            updateProgressBar()
        }
    }

    /**
     * This runs last, after every view field has been assigned, so rateLimitUpdated can touch them
     * safely.
     */
    init {
        rateLimitUpdated()
    }
}
