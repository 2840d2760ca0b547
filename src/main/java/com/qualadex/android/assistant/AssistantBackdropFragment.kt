/*
 * Runs an AI assistant chat panel that a host activity shows as a backdrop, expanding and
 * collapsing it through onBackdropOpened and onBackdropClosed. Messages arrive from
 * MessageViewModel's LiveData and pass through updateUIWithMessages. That method filters them into
 * the list adapter, picks the hint line and builds reply suggestions. It also follows unhandled
 * deep links and may show an in-app dialog or force the panel open. Typed questions, context
 * shortcuts and reply suggestions all go through submitText, which stores the user's message and
 * then asks Assistant for a reply tagged with the current scope. The isOpened flag, the scope and
 * the adapter are shared across these paths, and because adapter and binding are set up in
 * onViewCreated, the open and close callbacks must not run before the view exists.
 */
package com.qualadex.android.assistant

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.core.animation.doOnEnd
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qualadex.android.AssetHelper
import com.qualadex.android.Debug
import com.qualadex.android.FragmentFactory
import com.qualadex.android.R
import com.qualadex.android.UserHelper
import com.qualadex.android.Utils
import com.qualadex.android.activity.HomeWidgetActivity
import com.qualadex.android.analytics.Analytics
import com.qualadex.android.databinding.FragmentBackdropBinding
import com.qualadex.android.dialog.CustomDialogFragment
import com.qualadex.android.fragment.BaseBindingFragment
import com.qualadex.android.model.AiEventAsset
import com.qualadex.android.model.Asset
import com.qualadex.android.model.FlashcardAsset
import com.qualadex.android.model.NavigationItemAsset
import kotlin.math.abs

/**
 * Hosts the chat UI inside a view binding supplied by the base class; the host activity provides
 * header handling and the context asset through BackdropListener.
 */
class AssistantBackdropFragment :
    BaseBindingFragment<FragmentBackdropBinding>(FragmentBackdropBinding::inflate) {

    /**
     * Set in onAttach only when the host activity implements BackdropListener, and null otherwise
     * or after onDetach; while null, header taps do nothing and the context asset reads as null,
     * so hints and shortcuts fall back to the non-flashcard case.
     */
    private var backdropListener: BackdropListener? = null
    /**
     * Called by the host when the panel collapses: shows the hint row, hides the actions row and
     * drops the shortcut chips, which setupSuggestions rebuilds on the next open so they match the
     * context asset at that time.
     */
    fun onBackdropClosed() {
        Debug.v()

        isOpened = false

        // Setup view state
        fadeViewIn(binding.hintHolder)
        fadeViewOut(binding.actionsHolder)
        removeShortcuts()

        // Track analytics
        Analytics.trackEvent(
            activityContext, getString(R.string.event_ai_assistant_chat_closed)
        )
    }

    /**
     * Called by the host when the panel expands; it reads binding and adapter, so it must run
     * after onViewCreated. It swaps the hint row for the actions row, rebuilds shortcuts for the
     * current context asset, then picks a scroll target from the newest listed message.
     */
    fun onBackdropOpened() {
        Debug.v()

        // Force a layout refresh
        binding.recyclerView.invalidate()
        binding.recyclerView.requestLayout()

        isOpened = true

        // Setup view state
        fadeViewIn(binding.actionsHolder)
        fadeViewOut(binding.hintHolder)
        setupSuggestions()

        // Handle messages and scrolling
        val lastMessage = adapter.currentList.lastOrNull()
        if (lastMessage != null) {
            // An unseen newest message is marked VIEWED, the hint resets to the default, and the
            // list scrolls so that message's top sits at the top of the scroll view; a seen
            // message, or an empty list, just scrolls to the bottom.
            if (lastMessage.status != MessageStatus.VIEWED) {
                viewModel.updateMessageStatus(lastMessage.id, MessageStatus.VIEWED)
                setHint()
                scrollToLastMessage()
            } else {
                scrollToBottom()
            }
        } else {
            scrollToBottom()
        }

        Analytics.trackEvent(
            activityContext,
            getString(R.string.event_ai_assistant_chat_opened)
        )
    }

    /**
     * Conversation scope stamped on each outgoing message and passed to the view model and to
     * clearMessages; set through updateScope and reset to null when the host is
     * HomeWidgetActivity.
     */
    private var scope: String? = null


    /**
     * Duration in milliseconds shared by the text swap and by both fade helpers.
     */
    private val animationDuration = 300L
    /**
     * Vertical travel in pixels for the text swap: the old text slides 60 down while the new text
     * slides in from 60 above.
     */
    private val animationDistance = 60.0f

    /**
     * Cross-fades a TextView to new text by stacking a temporary copy in the same parent. The copy
     * starts 60px above and transparent while the original slides down and fades out; when the
     * 300ms set ends, the original takes the new text, is reset in place and the copy is removed.
     */
    private fun animateTextChange(view: TextView, text: String) {
        // Skips the animation when the text already matches, so repeated setHint calls with the
        // same hint don't restart it.
        if (view.text == text) {
            return
        }

        val newView = TextView(view.context).apply {
            this.text = text
            layoutParams = view.layoutParams
            setTextColor(view.currentTextColor)
            // textSize reads pixels but the setter takes scaled units, so the value is divided by
            // density: at density 3 a 48px size becomes 16.
            textSize = view.textSize / view.resources.displayMetrics.density
            typeface = view.typeface
            gravity = view.gravity
            y = -animationDistance
            alpha = 0f
            // Copies spacing, line limits, alignment and padding as well, so the overlay lines up
            // with the original text.
            copyTextAppearance(view, this)
        }

        (view.parent as ViewGroup).apply {
            // The parent is cast to ViewGroup, so the TextView must sit directly inside a
            // ViewGroup, and the copy reuses the original's layout params, which must suit that
            // parent.
            addView(newView)
            val oldViewSlide = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f, animationDistance)
            val oldViewFade = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f)
            val newViewSlide = ObjectAnimator.ofFloat(newView, View.TRANSLATION_Y, -animationDistance, 0f)
            val newViewFade = ObjectAnimator.ofFloat(newView, View.ALPHA, 0f, 1f)

            AnimatorSet().apply {
                playTogether(oldViewSlide, oldViewFade, newViewSlide, newViewFade)
                duration = animationDuration
                // The original gets the new text before its translation and alpha are reset, so it
                // reappears already changed where the copy finished, and the copy is then removed
                // from the parent.
                doOnEnd {
                    view.text = text
                    view.translationY = 0f
                    view.alpha = 1f
                    removeView(newView)
                }
            }.start()
        }
    }

    /**
     * Copies visual text attributes from one TextView to another so the overlay built in
     * animateTextChange renders like the original.
     */
    private fun copyTextAppearance(sourceView: TextView, targetView: TextView) {
        targetView.apply {
            setTextColor(sourceView.currentTextColor)
            setTypeface(sourceView.typeface, sourceView.typeface.style)
            textSize = sourceView.textSize / sourceView.resources.displayMetrics.density
            letterSpacing = sourceView.letterSpacing
            setLineSpacing(sourceView.lineSpacingExtra, sourceView.lineSpacingMultiplier)
            maxLines = sourceView.maxLines
            ellipsize = sourceView.ellipsize
            textAlignment = sourceView.textAlignment
            setPadding(
                sourceView.paddingLeft,
                sourceView.paddingTop,
                sourceView.paddingRight,
                sourceView.paddingBottom
            )
        }
    }

    /**
     * Makes a view visible and fades its alpha from 0 to 1 over 300ms; a view that is already
     * VISIBLE is left alone, so callers that want the fade must hide the view first, as
     * setupSuggestions does.
     */
    private fun fadeViewIn(view: View) {
        if (view.visibility == View.VISIBLE) {
            return
        }

        view.visibility = View.VISIBLE
        val alpha = AlphaAnimation(0.0f, 1.0f)
        alpha.duration = animationDuration
        alpha.fillAfter = true
        alpha.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {
            }

            // Restores the direct children that fadeViewOut set to GONE; deeper descendants are
            // not touched.
            override fun onAnimationEnd(p0: Animation?) {
                if (view is ViewGroup) {
                    for (position in 0 until view.childCount) {
                        val childView = view.getChildAt(position)
                        childView.visibility = View.VISIBLE
                    }
                }
            }

            override fun onAnimationRepeat(p0: Animation?) {
            }
        })
        view.startAnimation(alpha)
    }

    /**
     * Fades a view from alpha 1 to 0 over 300ms, then sets it and its direct children to GONE; a
     * view already GONE is skipped, while an INVISIBLE one is still animated and collapsed.
     */
    private fun fadeViewOut(view: View) {
        if (view.visibility == View.GONE) {
            return
        }

        val alpha = AlphaAnimation(1.0f, 0.0f)
        alpha.duration = animationDuration
        alpha.fillAfter = true
        alpha.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                view.visibility = View.GONE
                if (view is ViewGroup) {
                    for (position in 0 until view.childCount) {
                        val childView = view.getChildAt(position)
                        childView.visibility = View.GONE
                    }
                }
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
        view.startAnimation(alpha)
    }


    /**
     * Finds the assistant message whose on-screen vertical center is nearest the center of the
     * backdrop scroll view; submitFeedback uses it to attach a response id. Only positions the
     * layout manager reports as visible are checked. User messages, positions outside the list and
     * positions without a laid-out view are skipped, and null comes back when nothing qualifies or
     * the layout manager is not linear.
     */
    private fun getCurrentVisibleMessage(): MessageData? {
        Debug.v()

        val layoutManager = binding.recyclerView.layoutManager as? LinearLayoutManager
        if (layoutManager == null) {
            Debug.v("getCurrentVisibleMessage: RecyclerView layout manager is not a LinearLayoutManager.")
            return null
        }

        // Determine the center of the visible backdrop content on screen.
        val backdropLocation = IntArray(2)
        binding.backdropContentScrollView.getLocationOnScreen(backdropLocation)
        // Center of the scroll view in screen pixels: a top at 200 with height 1000 gives (200 +
        // 1200) / 2 = 700.
        val backdropCenterY =
            (backdropLocation[1] + (backdropLocation[1] + binding.backdropContentScrollView.height)) / 2

        // Starting at Int.MAX_VALUE lets the first candidate win; bestIndex stays null until one
        // is found.
        var bestDistance = Int.MAX_VALUE
        var bestIndex: Int? = null

        val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
        // NO_POSITION comes back when nothing is laid out, such as for an empty list, so there is
        // nothing to measure.
        if (firstVisibleItem == RecyclerView.NO_POSITION || lastVisibleItem == RecyclerView.NO_POSITION) {
            Debug.v("getCurrentVisibleMessage: No valid visible item positions found.")
            return null
        }

        // Iterate over all visible positions.
        for (position in firstVisibleItem..lastVisibleItem) {
            // getOrNull guards against positions that fall outside the adapter's current list.
            val message = adapter.currentList.getOrNull(position)

            if (message == null) {
                Debug.v("getCurrentVisibleMessage: No message found")
                continue
            }

            // Only assistant messages are considered.
            if (message.user != MessageData.User.ASSISTANT) {
                Debug.v("getCurrentVisibleMessage: Skipping non-assistant message")
                continue
            }

            // Get the corresponding view (may be visible only partly).
            val view = layoutManager.findViewByPosition(position)

            if (view == null) {
                Debug.v("getCurrentVisibleMessage: No view found")
                continue
            }

            // Calculate the view's center position on screen.
            val viewLocation = IntArray(2)
            view.getLocationOnScreen(viewLocation)
            val viewCenterY =
                (viewLocation[1] + (viewLocation[1] + view.height)) / 2
            // With the backdrop center at 700, views centered at 450 and 820 give distances 250
            // and 120, so the second one is chosen.
            val distance = abs(viewCenterY - backdropCenterY)
            // Strict comparison keeps the earlier position when two messages are equally far from
            // the center.
            if (distance < bestDistance) {
                bestDistance = distance
                bestIndex = position
            }
        }

        Debug.v("getCurrentVisibleMessage: Final candidate index=$bestIndex, minDistance=$bestDistance")
        val candidate =
            if (bestIndex != null) adapter.currentList.getOrNull(bestIndex) else null

        if (candidate != null) {
            Debug.v("getCurrentVisibleMessage: Found candidate message: %s", candidate)
        } else {
            Debug.v("getCurrentVisibleMessage: No candidate assistant message found.")
        }

        return candidate
    }

    /**
     * Returns the assistant shortcuts whose context equals the key ignoring case, so a context of
     * "Home" matches "home"; when no shortcut list is loaded the result is empty.
     */
    fun getShortcutsForContext(key: String): List<AiEventAsset> {
        return Assistant.aiShortcuts?.filter { it.context.equals(key, ignoreCase = true) } ?: emptyList()
    }

    private fun removeShortcuts() {
        Debug.v()

        binding.shortcuts.removeAllViews()
    }

    /**
     * True between onBackdropOpened and onBackdropClosed; updateUIWithMessages reads it to decide
     * whether to open the panel itself and whether to scroll to the newest message.
     */
    private var isOpened = false
    /**
     * Filled in onCreate from Assistant.getConfig, with a default Config when that returns null.
     */
    private lateinit var config: Assistant.Config

    /**
     * Fragment-scoped view model that supplies the message LiveData and handles inserts, status
     * updates, acted marks and clearing.
     */
    private val viewModel: MessageViewModel by viewModels()

    /**
     * Scrolls the outer scroll view to its bottom once the list has been laid out with its current
     * content.
     */
    private fun scrollToBottom() {
        Debug.v()

        // Posting defers registration past the current message, and the global layout listener
        // then waits for the next layout pass, so fullScroll sees the updated content height.
        binding.recyclerView.post {
            binding.recyclerView.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removing itself first makes the listener one-shot; left registered, it would
                    // jump to the bottom on every later layout.
                    binding.recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    binding.backdropContentScrollView.fullScroll(View.FOCUS_DOWN)
                }
            })
        }
    }

    /**
     * Brings the newest list item into view, then scrolls the outer scroll view so that item's top
     * lines up with the scroll view's top, falling back to the list's top when the item view
     * cannot be found.
     */
    private fun scrollToLastMessage() {
        Debug.v()

        binding.recyclerView.post {
            // Checked inside the post because the list may change before the runnable runs.
            if (adapter.itemCount == 0) {
                return@post
            }

            val lastPosition = adapter.itemCount - 1
            // Scrolling the RecyclerView first gets the last item bound and laid out, so the inner
            // post can find its view.
            binding.recyclerView.scrollToPosition(lastPosition)

            // Wait for the view to be laid out, then scroll to position it at the top of screen
            binding.recyclerView.post {
                // This second post runs after that layout, so the item's position can be measured.
                val lastMessageView = binding.recyclerView.layoutManager?.findViewByPosition(lastPosition)
                if (lastMessageView != null) {
                    // Get the position of the last message view relative to the scroll view
                    val messageLocation = IntArray(2)
                    lastMessageView.getLocationOnScreen(messageLocation)

                    val scrollViewLocation = IntArray(2)
                    // Both locations are screen coordinates, so their difference is the remaining
                    // distance: an item at y 1500 under a scroll view at y 300 scrolls by 1200,
                    // putting the item's top at the scroll view's top.
                    binding.backdropContentScrollView.getLocationOnScreen(scrollViewLocation)

                    // Calculate the scroll offset needed to position the message at the top
                    val scrollOffset = messageLocation[1] - scrollViewLocation[1]

                    // Scroll so the message appears at the top of the visible area
                    binding.backdropContentScrollView.smoothScrollBy(0, scrollOffset)

                    Debug.v("Scrolled to position last message at top of screen")
                } else {
                    // Fall back to the top of the recycler view if we can't find the specific message
                    binding.backdropContentScrollView.smoothScrollTo(0, binding.recyclerView.top)

                    Debug.v("Could not find last message view, scrolled to recycler view top instead")
                }
            }
        }
    }

    /**
     * Animates the hint line to a given non-empty hint, or else picks a default from the context
     * asset. A flashcard gets the question prompt; anything else gets a greeting with the active
     * user's first name, or the plain greeting when there is no user or the name is empty.
     */
    private fun setHint(hint: String? = null) {
        Debug.v()

        val finalHint = when {
            // This return leaves setHint itself once the given hint is animated, so finalHint is
            // only computed for the default cases.
            !hint.isNullOrEmpty() -> {
                animateTextChange(binding.hint, hint)
                return
            }
            else -> {
                when (backdropListener?.getContextAsset().also {
                    Debug.v("Context asset for hint: %s", it)
                }) {
                    is FlashcardAsset -> getString(R.string.assistant_hint_question)
                    else -> {
                        // "Hello <first_name>"
                        val assetUser = AssetHelper.loadUser(activityContext, UserHelper.getActiveUser(activityContext))
                        // takeIf turns an empty first name into null, so the plain greeting is
                        // used instead of formatting an empty name into it.
                        val firstName = assetUser?.firstName?.takeIf { it.isNotEmpty() }
                        firstName?.let { getString(R.string.assistant_hello_x, it) } ?: getString(R.string.assistant_hello)
                    }
                }
            }
        }

        finalHint.let {
            animateTextChange(binding.hint, it)
        }
    }

    /**
     * Rebuilds the reply chips from the newest message's suggestion strings, and null or empty
     * suggestions clear and hide the row. A tapped chip reloads the AI event by assistantEventId
     * and replaces its user prompt with the chip text. It also clears the assistant and developer
     * prompts, then submits the event like a typed question.
     */
    private fun setupLastResponseSuggestions(assistantEventId: Int, suggestions: List<String>?) {
        Debug.v("Setting last response suggestions: %s", suggestions)

        // Clear existing suggestions
        binding.lastResponseSuggestions.removeAllViews()

        if (suggestions.isNullOrEmpty()) {
            binding.lastResponseSuggestions.visibility = View.GONE
            return
        }

        // Show the section and add chips
        binding.lastResponseSuggestions.visibility = View.VISIBLE

        suggestions.forEach { suggestionText ->
            val suggestionView = layoutInflater.inflate(
                R.layout.assistant_last_response_suggestion_textview,
                binding.lastResponseSuggestions,
                false
            ) as TextView

            suggestionView.text = suggestionText
            suggestionView.setOnClickListener {
                Debug.v("Suggestion clicked: %s", suggestionText)

                // Add prompt using the user-selected text
                val assistantEventAsset = Assistant.loadAiEventAssetById(activityContext, assistantEventId)
                // When no event is found for the id, the tap does nothing, including no analytics.
                assistantEventAsset?.let {
                    // The loaded asset is changed in place, so submitText shows the chip text as
                    // the user's message unless the event type is shortcut_event.
                    it.user_prompt = suggestionText
                    it.assistant_prompt = null
                    it.developer_prompt = null
                    submitText(it) // Submit using the cleared AiEventAsset
                    scrollToBottom()

                    // Track event for selected response suggestion
                    Analytics.trackEvent(
                        activityContext,
                        getString(R.string.event_ai_assistant_selected_response_suggestion),
                        hashMapOf<String, String?>().apply {
                            this[getString(R.string.property_value)] = suggestionText
                        }
                    )
                }
            }

            binding.lastResponseSuggestions.addView(suggestionView)
        }
    }


    /**
     * Rebuilds the shortcut chips for the host's current context asset. The context key is
     * "question" for a flashcard whose correct flag is still null and "rationale" once it is set
     * either way. Anything else, or no asset, gives "home"; each matching shortcut becomes a chip
     * that submits it and records analytics when tapped.
     */
    private fun setupSuggestions() {
        Debug.v()

        val contextAsset = backdropListener?.getContextAsset().also {
            Debug.v("contextAsset: %s", it)
        }
        // Choose context here..
        val context = when (contextAsset) {
            is FlashcardAsset -> {
                when (contextAsset.flashcardState?.correct) {
                    null -> "question"
                    else -> "rationale"
                }
            }
            else -> {
                "home"
            }
        }.also {
            Debug.v("Context key: %s", it)
        }

        // Cleared before refilling so opening the panel again does not stack duplicate chips.
        binding.shortcuts.removeAllViews()
        // Get matching shortcuts
        val shortcuts = getShortcutsForContext(context)
        Debug.v("Shortcuts: %s", shortcuts)
        shortcuts.forEach { shortcutAsset ->
            // Inflate the shortcut TextView from its layout resource
            val shortcutTextView = layoutInflater.inflate(
                R.layout.assistant_shortcut_textview,
                binding.shortcuts,
                false
            ) as TextView

            shortcutTextView.text = shortcutAsset.event_name

            shortcutTextView.setOnClickListener {
                submitShortcut(shortcutAsset)

                Analytics.trackEvent(
                    activityContext,
                    getString(R.string.event_ai_assistant_selected_shortcut),
                    hashMapOf<String, String?>().apply {
                        this[getString(R.string.property_value)] = shortcutAsset.event_name
                    }
                )
            }

            // fadeViewIn returns early for a VISIBLE view, so a freshly inflated chip must start
            // GONE for its fade to run.
            shortcutTextView.visibility = View.GONE // Important: hide first
            binding.shortcuts.addView(shortcutTextView)
            fadeViewIn(shortcutTextView) // Then fade in
        }
    }

    /**
     * Thanks the user and records a positive or negative feedback event. The response id comes
     * from the assistant message nearest the panel's center; when none is found, the event is
     * recorded without it.
     */
    private fun submitFeedback(isPositive: Boolean) {
        Debug.v()

        Toast.makeText(
            activityContext, getString(R.string.assistant_thank_you_for_your_feedback),
            Toast.LENGTH_SHORT
        ).show()

        Analytics.trackEvent(
            activityContext, if (isPositive) {
                getString(R.string.event_ai_assistant_feedback_positive)
            } else {
                getString(R.string.event_ai_assistant_feedback_negative)
            }, hashMapOf<String, String?>().apply {
                // Evaluated while the property map is built at tap time, so it reflects the
                // current scroll position.
                val message = getCurrentVisibleMessage()
                if (message != null) {
                    this[activityContext.getString(R.string.property_response_id)] =
                        message.response_id.toString()
                }
            }
        )
    }

    /**
     * Entry point for the host to change the conversation scope; the new value, possibly null,
     * goes to the view model and is stamped on later outgoing messages.
     */
    fun updateScope(newScope: String?) {
        Debug.v("newScope: %s", newScope)

        scope = newScope

        viewModel.updateScope(scope)
    }

    /**
     * Sends one AI event as a user turn. It inserts a user message through the view model; once
     * the insert reports the new message id, it asks Assistant for a reply with the event, context
     * asset, scope and that id. A failed reply shows a long toast with the result's message, or a
     * generic error when the result has none.
     */
    private fun submitText(asset: AiEventAsset) {
        Debug.v()

        // The context asset is read once, at submit time, and that value goes with the question
        // even if the host's context changes before the insert finishes.
        val context = backdropListener?.getContextAsset().also {
            Debug.v("contextAsset: %s", it)
        }

        // Create and insert user message
        val userMessage = MessageData(
            ai_event_id = asset.id,
            user = MessageData.User.USER,
            content = if (asset.event_type == "shortcut_event") {
                // Shortcut events show their event name as the user's message; every other event
                // shows its user prompt.
                asset.event_name
            } else {
                asset.user_prompt
            },
            scope = this.scope
        )

        Analytics.incrementCustomDimension(activityContext, Analytics.LocalyticsCustomDimensions.AI_QUESTIONS_ASKED)

        // The question is sent only from inside the insert callback, so it carries the stored user
        // message's id.
        viewModel.insert(userMessage) { userMessageId ->
            val application = activityContext.applicationContext
            Assistant.askQuestion(application, asset, context, scope, userMessageId) { result ->
                Debug.v("Assistant response completed successfully: %b", result.success)

                // Handle completion result
                if (!result.success) {
                    Toast.makeText(
                        activityContext,
                        result.message ?: activityContext.getString(R.string.something_went_wrong),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }

    }

    /**
     * Used by shortcut chips and callable by the host: submits the shortcut, then scrolls to the
     * bottom so the new exchange is in view.
     */
    fun submitShortcut(shortcut: AiEventAsset) {
        Debug.v()

        submitText(shortcut)
        scrollToBottom()
    }

    /**
     * Handles each emission of the message list. It follows an unhandled deep link on the raw list
     * and puts non-blank messages in the adapter. Then it sets the hint and reply chips from the
     * newest shown message. When that message is still new, neither POSTED nor VIEWED, it records
     * event analytics, may show an in-app dialog and open the panel, and marks the message POSTED.
     */
    private fun updateUIWithMessages(messages: List<MessageData>) {
        Debug.v()

        // Handle uri actions
        val deeplinkMessage = messages.lastOrNull {
            // Looks at the unfiltered list, so a deep link on a message with blank content still
            // counts; only the last message whose action parses as a deep link is considered.
            Utils.isDeeplinkUri(
                it.action?.let { action -> Uri.parse(action) }
            )
        }?.let {
            // If that last deep-link message was already acted on, nothing is followed, even when
            // an earlier deep-link message is not.
            if (!it.acted) it else null
        }
        if (deeplinkMessage != null) {
            val bundle = hashMapOf<String, String?>().apply {
                this[activityContext.getString(R.string.property_id)] = deeplinkMessage.id.toString()
                this[activityContext.getString(R.string.property_action)] = deeplinkMessage.action
            }
            // Resolves the deep link to a navigation item and switches fragments on the host,
            // which must be a FragmentActivity; analytics is recorded only when the link resolves.
            val action = {
                val asset = Utils.getNavigationItemAssetFromUri(activityContext,
                    deeplinkMessage.action?.let { Uri.parse(it) }
                )
                if (asset != null) {
                    FragmentFactory.setFragment((activityContext as FragmentActivity), asset)
                    Analytics.trackEvent(
                        activityContext,
                        activityContext.getString(R.string.event_ai_assistant_opened_event_action),
                        bundle
                    )
                }
            }
            // An in-app message asks first and navigates only on the positive button; otherwise
            // navigation happens at once.
            if (deeplinkMessage.show_in_app_message) {
                CustomDialogFragment.Builder(activity)
                    .setTitle(deeplinkMessage.hint)
                    .setSubTitle(deeplinkMessage.title)
                    .setPositiveButton(
                        R.string.lets_go
                    ) { _, _ ->
                        action()
                    }
                    .setNegativeButton(R.string.not_now, null)
                    .create().show()

                Analytics.trackEvent(
                    activityContext,
                    activityContext.getString(R.string.event_ai_assistant_created_in_app_message),
                    bundle
                )
            } else {
                action()
            }
            // The message is marked as acted right after the dialog is shown or navigation runs,
            // before any button tap; the acted check above skips messages with that flag set.
            messages.firstOrNull { it.id == deeplinkMessage.id }?.id?.let {
                viewModel.markMessageAsActed(
                    it
                )
            }
        }

        // Messages whose content is null or blank stay out of the adapter but still count for the
        // deep-link check above.
        val filteredMessages: List<MessageData> = messages.filter { it.content?.isNotBlank() == true }.toList()
        adapter.submitList(
            filteredMessages
        )

        // The newest shown message drives the rest; its hint is used only while it is not VIEWED,
        // and a null or empty hint makes setHint fall back to the default.
        val lastMessage = filteredMessages.lastOrNull()

        // Set hint based on last message
        setHint(if (lastMessage?.status != MessageStatus.VIEWED) lastMessage?.hint else null)

        // Show or hide suggestions
        val suggestions = lastMessage?.suggestions
        // A message without an ai_event_id, or no message at all, hides the reply chips by passing
        // 0 and null.
        lastMessage?.ai_event_id?.let { setupLastResponseSuggestions(it.toInt(), suggestions) }
            ?: setupLastResponseSuggestions(0, null)

        // Handle special message types
        when {
            // Both this block and the next use the same new-message test; the POSTED status set at
            // the end of the next block makes the test fail for this message once the list
            // reflects that status.
            lastMessage != null && lastMessage.status != MessageStatus.POSTED && lastMessage.status != MessageStatus.VIEWED -> {
                // Only messages with a non-empty event name count as event messages for scrolling
                // and analytics.
                if (lastMessage.event_name.isNullOrEmpty().not()) {
                    Debug.v("Event message received")

                    scrollToLastMessage()

                    Analytics.trackEvent(
                        activityContext,
                        getString(R.string.event_ai_assistant_viewed_event_message_posted),
                        hashMapOf<String, String?>().apply {
                            this[getString(R.string.property_value)] = lastMessage.hint
                            this[getString(R.string.property_id)] = lastMessage.id.toString()
                        }
                    )
                }
            }
        }

        when {
            lastMessage != null && lastMessage.status != MessageStatus.POSTED && lastMessage.status != MessageStatus.VIEWED -> {
                // The dialog's positive button opens the panel if it is closed and then records
                // the view; the negative button just dismisses.
                if (lastMessage.show_in_app_message) {
                    Debug.v("Showing in app message")

                    CustomDialogFragment.Builder(activityContext)
                        .setTitle(lastMessage.hint)
                        .setSubTitle(lastMessage.title)
                        .setPositiveButton(R.string.assistant_in_app_message_show_me) { dialog, _ ->
                            Debug.v()

                            // Opening runs the fragment's own open handling, asks the host to
                            // expand through onBackdropClicked, then places the newest message at
                            // the top.
                            if (!isOpened) {
                                Debug.v("Opening backdrop")
                                onBackdropOpened()
                                backdropListener?.onBackdropClicked()
                                scrollToLastMessage()
                            }

                            Analytics.trackEvent(
                                activityContext,
                                activityContext.getString(R.string.event_ai_assistant_viewed_in_app_message),
                                hashMapOf<String, String?>().apply {
                                    this[activityContext.getString(R.string.property_id)] =
                                        lastMessage.ai_event_id.toString()
                                    this[activityContext.getString(R.string.property_title)] =
                                        lastMessage.title
                                }
                            )
                        }
                        .setNegativeButton(R.string.assistant_in_app_message_dismiss, null)
                        .create().show()

                    // The ai_event_id is used as the notification id, so a notification for the
                    // same event is cancelled once the dialog is shown.
                    lastMessage.ai_event_id?.let {
                        val manager = NotificationManagerCompat.from(activityContext)
                        manager.cancel(it)
                    }

                }

                Debug.v("lastMessage forceOpen: %b", lastMessage.force_open)
                // force_open expands a closed panel without user action, using the same steps as
                // the dialog button.
                if (lastMessage.force_open) {
                    Debug.v("isOpened: %b", isOpened)
                    if (!isOpened) {
                        Debug.v("Opening backdrop")
                        onBackdropOpened()
                        backdropListener?.onBackdropClicked()
                        scrollToLastMessage()
                    }
                }

                viewModel.updateMessageStatus(
                    lastMessage.id,
                    MessageStatus.POSTED
                )
            }
        }

        // Scroll to the last message if messages exist and we are open
        if (filteredMessages.isNotEmpty() && isOpened) {
            // While the panel is open, each emission with shown messages ends by placing the
            // newest one at the top.
            scrollToLastMessage()
        }
    }

    /**
     * Created in onViewCreated; reading it earlier, for instance by calling onBackdropOpened
     * before the view exists, throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: MessageAdapter

    /**
     * Captures the host activity as the listener when it implements BackdropListener; any other
     * host leaves the listener null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is BackdropListener) {
            this.backdropListener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Debug.v()

        config = Assistant.getConfig() ?: Assistant.Config()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Inside HomeWidgetActivity the scope is cleared to null before messages are observed, so
        // the view model and outgoing messages use no scope.
        val isHomeWidget = activityContext is HomeWidgetActivity
        if (isHomeWidget) {
            updateScope(null)
        }

        Debug.v("scope: %s", scope)

        // <editor-fold desc="On Header Clicked">
        binding.backdropHeader.setOnClickListener {
            backdropListener?.onBackdropClicked()
        }
        // </editor-fold>

        // Show backdrop with animation
        fadeViewIn(view)

        // <editor-fold desc="Recycler View">
        adapter = MessageAdapter()
        // Must stay a LinearLayoutManager: getCurrentVisibleMessage returns null for any other
        // layout manager.
        binding.recyclerView.layoutManager = LinearLayoutManager(activityContext, LinearLayoutManager.VERTICAL, false)
        binding.recyclerView.adapter = adapter

        // Observing with viewLifecycleOwner ties updates to the view's lifetime, so
        // updateUIWithMessages runs only while the view exists.
        viewModel.messages.observe(viewLifecycleOwner) { messages ->
            updateUIWithMessages(messages)
        }
        // </editor-fold>

        // <editor-fold desc="Vote Up Click">
        binding.actionVoteUp.setOnClickListener {
            Debug.v()

            // Submit positive feedback
            submitFeedback(true)
        }
        // </editor-fold>

        // <editor-fold desc="Vote Down Click">
        binding.actionVoteDown.setOnClickListener {
            Debug.v()

            // Submit negative feedback
            submitFeedback(false)
        }
        // </editor-fold>

        // <editor-fold desc="Clear Messages Click">
        binding.actionClear.setOnClickListener {
            Debug.v()

            // Clears the messages for the current scope and resets the hint right away rather than
            // waiting for the list update.
            viewModel.clearMessages(scope)
            setHint()

            Analytics.trackEvent(
                activityContext, getString(R.string.event_ai_assistant_cleared_history)
            )
        }
        // </editor-fold>

        // <editor-fold desc="Chat Input Text">
        // Monitor text changes to tint the send icon
        binding.chatInputText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun afterTextChanged(s: Editable?) {
                // The send icon uses assistant_white_4 while the input is empty and
                // assistant_white_3 once it has text.
                val hintColor = if (s.isNullOrEmpty()) {
                    ContextCompat.getColor(activityContext, R.color.assistant_white_4)
                } else {
                    ContextCompat.getColor(activityContext, R.color.assistant_white_3)
                }

                binding.chatInputLayout.setEndIconTintList(ColorStateList.valueOf(hintColor))
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // </editor-fold>

        // <editor-fold desc="Chat Input Layout">
        binding.chatInputLayout.setEndIconOnClickListener {
            // Trimmed so whitespace-only input is ignored; with text, the keyboard is hidden and
            // the field cleared before sending.
            val message = binding.chatInputText.text.toString().trim()

            if (message.isNotEmpty()) {
                // Hide keyboard
                val inputMethodManager =
                    requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(binding.chatInputText.windowToken, 0)

                binding.chatInputText.setText("")

                // getAiUser supplies the event used for typed questions, and its user_prompt is
                // overwritten with the text; when it returns null nothing is sent, but the
                // question is still recorded in analytics below.
                Assistant.getAiUser()?.run {
                    user_prompt = message
                    // submitText returns Unit, so this run only orders the scroll after the
                    // submit.
                    submitText(this).run {
                        scrollToBottom()
                    }
                }

                Analytics.trackEvent(
                    activityContext,
                    getString(R.string.event_ai_assistant_asked_question),
                    hashMapOf<String, String?>().apply {
                        this[getString(R.string.property_value)] = message
                    }
                )
            }
        }
        // </editor-fold>
    }

    override fun onResume() {
        super.onResume()

        Debug.v()
    }

    override fun onPause() {
        super.onPause()

        Debug.v()
    }

    override fun onDestroy() {
        super.onDestroy()

        Debug.v()
    }

    override fun onDetach() {
        super.onDetach()

        // Cleared so the fragment keeps no reference to the activity after detaching.
        backdropListener = null
    }

    /**
     * Contract for the host activity: onBackdropClicked is called on header taps and when the
     * fragment opens the panel itself, and getContextAsset supplies the asset that picks shortcuts
     * and hints and is sent with questions.
     */
    interface BackdropListener {
        fun onBackdropClicked()

        fun getContextAsset(): Asset?
    }

    companion object {

        /**
         * Builds the fragment with the navigation item stored in its arguments under
         * key_navigation_item_asset.
         */
        @JvmStatic
        fun newInstance(navigationItemAsset: NavigationItemAsset): Fragment {
            Debug.v()

            val fragment = AssistantBackdropFragment()
            val bundle = Bundle()
            bundle.putParcelable("key_navigation_item_asset", navigationItemAsset)
            fragment.arguments = bundle
            return fragment
        }
    }
}
