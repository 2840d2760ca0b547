/*
 * Runs a chat screen with an assistant. Typed questions go into a fragment-owned list of
 * ChatContent entries, which ChatAdapter shows as plain text bubbles for the user and WebView
 * bubbles for the assistant. Submitting a question adds the user entry plus an assistant
 * placeholder marked processing, disables input, and sends the question through
 * Assistant.askQuestion with the optional context asset. The callback feeds the reply back through
 * submitText, which fills the placeholder and re-enables input. ChatAdapter keeps its own copy of
 * the list, so every change to the fragment list must be followed by updateContent.
 */
package com.qualadex.android.fragment

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputEditText
import com.qualadex.android.AssetHelper
import com.qualadex.android.Assistant
import com.qualadex.android.Debug
import com.qualadex.android.FragmentFactory
import com.qualadex.android.R
import com.qualadex.android.Utils
import com.qualadex.android.analytics.Analytics
import com.qualadex.android.model.BaseAsset
import com.qualadex.android.model.FlashcardAsset
import com.qualadex.android.model.NavigationItemAsset

class AssistantChatFragment : BaseFragment() {

    companion object {

        /**
         * These values serve both as ChatContent.type and as the RecyclerView view type, so
         * onCreateViewHolder and onBindViewHolder branch on the same numbers.
         */
        const val TYPE_ASSISTANT = 0
        const val TYPE_USER = 1

        @JvmStatic
        fun newInstance(navigationItemAsset: NavigationItemAsset): Fragment {
            Debug.v()

            // The asset travels as a fragment argument, so it is restored along with the
            // fragment's saved state.
            val args = Bundle().apply {
                putParcelable("key_navigation_item_asset", navigationItemAsset)
            }

            return AssistantChatFragment().apply {
                arguments = args
            }
        }
    }

    /**
     * text and processing are mutable so an assistant placeholder can be filled in place when the
     * reply arrives; processing true means the bubble shows a spinner instead of its text.
     */
    data class ChatContent(
        var text: String,
        val type: Int,
        var processing: Boolean = false
    )

    class ChatAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Replaced as a whole by updateContent rather than edited by callers.
         */
        var chatList: ArrayList<ChatContent> = ArrayList()

        class ChatAssistantViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val webView: WebView = itemView.findViewById(R.id.chat_bubble_text)
            val progressBarView: ProgressBar = itemView.findViewById(R.id.progress_bar)
        }

        class ChatUserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val textView: TextView = itemView.findViewById(R.id.chat_bubble_text)
        }

        init {
            setHasStableIds(true)
        }

        /**
         * Ids are positions, which stays consistent because submitText only ever adds entries at
         * the end of the list.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getItemViewType(position: Int): Int {
            return chatList[position].type
        }

        override fun getItemCount(): Int {
            return chatList.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            Debug.v()

            // Unknown view types get an empty placeholder view, which onBindViewHolder leaves
            // untouched.
            return when (viewType) {
                TYPE_ASSISTANT -> ChatAssistantViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_chat_bubble_assistant, parent,false))
                TYPE_USER -> ChatUserViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_chat_bubble_user, parent, false))
                else -> object : RecyclerView.ViewHolder(View(parent.context)) {}
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            Debug.v()

            when (chatList[position].type) {
                TYPE_ASSISTANT -> {
                    val assistantViewHolder = holder as ChatAssistantViewHolder

                    // The reply text goes in as raw HTML inside a page with a transparent
                    // background and the app's text and link colours, plus a chart script, so
                    // replies can carry markup and charts.
                    val message = "<html><head><script src=\"https://cdn.jsdelivr.net/npm/chart.js\"></script><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"><style>body {background: transparent; color: #475467; font-size: 15px; font-weight: 400;} a:link, a:visited, a:hover, a:active {color: #001C74;}</style></head><body>${chatList[position].text}</body></html>"
                    val regex = "【.*?】".toRegex() // Regular expression to match text like 【5:1†source】，【4:0†asset】, etc.
                    val finalMessage = regex.replace(message, "")
                    assistantViewHolder.webView.webViewClient = object : WebViewClient() {

                        // Always returns true, so the WebView never navigates on its own; every
                        // tapped link is either turned into an in-app screen or answered with an
                        // error toast.
                        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                            val location = request!!.url
                            Debug.v("url: %s", location.toString())

                            val context = view!!.context
                            var mContextActivity = Utils.getActivity(context)
                            val assetDetailAsset =
                                Utils.getNavigationItemAssetFromUri(context, location)


                            Debug.v("navigationItemAsset: %s", assetDetailAsset)
                            // The click is logged with the full URL before any check, so links
                            // that fail to open are counted too.
                            val analyticsEvent: String =
                                context.getString(R.string.event_ai_assistant_clicked_link)
                            val values = hashMapOf<String, String>(
                                context.getString(R.string.property_value) to location.toString()
                            )
                            Analytics.trackEvent(analyticsEvent, values)


                            if (mContextActivity != null && assetDetailAsset != null) {
                                val navigationDestination = assetDetailAsset.navigationDestination

                                // A flashcard link opens only if the flashcard can actually be
                                // loaded by its resourceId; a null result falls through to the
                                // toast.
                                if ("flashcard".equals(
                                        navigationDestination,
                                        ignoreCase = true
                                    )
                                ) {
                                    val flashcardAsset =
                                        AssetHelper.loadFlashcard(
                                            context,
                                            assetDetailAsset.resourceId,
                                            0,
                                            false,
                                            false,
                                            false,
                                            false
                                        )

                                    Debug.v("flashcard: %s", flashcardAsset)

                                    if (flashcardAsset != null) {
                                        FragmentFactory.setFragment(mContextActivity, assetDetailAsset)
                                        return true
                                    }
                                } else if ("category".equals(navigationDestination, ignoreCase = true)) {
                                    // Category links open only when the category loads and the
                                    // extra destination is exactly "flashcards"; any other extra
                                    // destination ends in the toast.
                                    val extraNavigationDestination =
                                        assetDetailAsset.extraBundle.getString(
                                            "key_extra_navigation_destination"
                                        )

                                    val categoryAsset =
                                        AssetHelper.loadCategory(
                                            context,
                                            assetDetailAsset.resourceId,
                                            false,
                                            false
                                        )

                                    Debug.v(
                                        "navigationDestination: %s, category: %s",
                                        extraNavigationDestination,
                                        categoryAsset
                                    )

                                    if (categoryAsset != null && "flashcards" == extraNavigationDestination) {
                                        FragmentFactory.setFragment(mContextActivity, assetDetailAsset)
                                        return true
                                    }
                                }
                            }

                            // Reached when no activity or asset could be derived from the link, or
                            // one of the checks above failed.
                            Toast.makeText(
                                context, context.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT
                            ).show()
                            return true
                        }
                    }
                    assistantViewHolder.webView.let {
                        it.webChromeClient = WebChromeClient()
                        it.setBackgroundColor(Color.TRANSPARENT)
                        // JavaScript and DOM storage are enabled for the script that the page
                        // template loads.
                        it.settings.javaScriptEnabled = true
                        it.settings.domStorageEnabled = true
                        it.settings.loadWithOverviewMode = true
                        it.settings.useWideViewPort = true

                    // A null base URL with explicit utf-8 encoding loads the page straight from
                    // the string.
                    it.loadDataWithBaseURL(null, finalMessage, "text/html", "utf-8", null)
                    }

                    // Placeholder entries show only the spinner; once submitText clears processing
                    // and the item is rebound, the WebView takes its place.
                    if (chatList[position].processing) {
                        assistantViewHolder.progressBarView.visibility = View.VISIBLE
                        assistantViewHolder.webView.visibility = View.GONE
                    } else {
                        assistantViewHolder.progressBarView.visibility = View.GONE
                        assistantViewHolder.webView.visibility = View.VISIBLE
                    }
                }
                TYPE_USER -> {
                    (holder as ChatUserViewHolder).textView.text = chatList[position].text
                }
            }
        }

        fun updateContent(list: ArrayList<ChatContent>) {
            // Old and new sizes decide the notification. For example, going from 1 to 3 entries
            // after a question inserts positions 1 and 2, while going from 3 to 3 after a reply
            // fills the placeholder rebinds only position 2, the last item.
            val oldSize = chatList.size

            // The copy holds the same ChatContent objects, so text changes made by submitText show
            // up here once notified.
            chatList = ArrayList(list)

            val newSize = list.size

            if (oldSize < newSize) {
                notifyItemRangeInserted(oldSize, newSize - oldSize)
            } else if (oldSize > newSize) {
                notifyItemRangeRemoved(newSize, oldSize - newSize)
            } else {
                notifyItemChanged(newSize - 1)
            }
        }

    }

    /**
     * Owned by the fragment instance and kept across view recreation, unlike the adapter, which
     * onViewCreated builds anew.
     */
    private val chatList = ArrayList<ChatContent>()

    private lateinit var questionInput: TextInputEditText
    private lateinit var submitButton: ImageView
    private lateinit var recyclerView: RecyclerView
    private lateinit var chatAdapter: ChatAdapter

    /**
     * The optional asset the questions are about, read from the navigation item's extra bundle on
     * every access; null when none was supplied.
     */
    private val contextAsset: BaseAsset?
        get() = mNavigationItemAsset.extraBundle.getParcelable("key_extra_bundle_asset")

    /**
     * Every message enters the chat here; the type decides whether it starts a request or
     * completes one.
     */
    private fun submitText(text: String, type: Int) {
        Debug.v()

        when (type) {
            TYPE_ASSISTANT -> {
                Debug.v("Message from assistant")

                if (chatList.isEmpty()) {
                    Debug.v("chat is empty")

                    // Add the assistant's first message
                    chatList.add(ChatContent(text, TYPE_ASSISTANT))
                } else {
                    // The size check skips index 0, which holds the intro. With intro, question
                    // and placeholder the list has 3 entries, and the reply overwrites index 2.
                    if (chatList.size > 1 && chatList[chatList.size - 1].processing) {
                        Debug.v("updating last processing message to actual text")

                        // Update the processing message to the actual text
                        chatList[chatList.size - 1].text = text
                        chatList[chatList.size - 1].processing = false
                    } else {
                        // Reached when the last entry is not processing, so the reply is appended
                        // as a processing entry and shows a spinner.
                        Debug.v("adding assistant processing message")

                        // Add a new assistant message in processing state
                        chatList.add(ChatContent(text, TYPE_ASSISTANT, true))
                    }
                }

                chatAdapter.updateContent(chatList)
            }
            TYPE_USER -> {
                Debug.v("Message from user")

                chatList.add(ChatContent(text, TYPE_USER))
                // The empty placeholder gives the spinner a bubble right away and is the entry the
                // reply later fills.
                chatList.add(ChatContent("", TYPE_ASSISTANT, true))

                chatAdapter.updateContent(chatList)

                // Input stays disabled until the callback below re-enables it, which blocks
                // further questions while this one is pending.
                updateSubmitButton(false)

                // The callback re-enters submitText as the assistant, which fills the placeholder
                // added above.
                Assistant.askQuestion(
                    mContext as Activity, contextAsset, text
                ) { message ->
                    Debug.v("Assistant response received")

                    submitText(
                        text = message,
                        type = TYPE_ASSISTANT
                    )

                    updateSubmitButton(true)
                }
            }
        }
    }

    /**
     * Both controls drop to 30% opacity when disabled, so the blocked state is visible.
     */
    private fun updateSubmitButton(enabled: Boolean) {
        // Update submit button enabled state and visuals
        submitButton.isEnabled = enabled
        submitButton.alpha = if (enabled) 1.0f else 0.3f

        // Update question input enabled state and visuals
        questionInput.isEnabled = enabled
        questionInput.alpha = if (enabled) 1.0f else 0.3f
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_assistant_chat, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Debug.v()

        // Initialize the chat-list recycler-view and the adapter class
        chatAdapter = ChatAdapter()
        recyclerView = view.findViewById(R.id.recycler_view)
        // A vertical, non-reversed list, so the newest messages appear at the bottom.
        recyclerView.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = chatAdapter

        questionInput = view.findViewById(R.id.question)

        // Set onClick listener for the submit button
        submitButton = view.findViewById(R.id.submit_question)
        submitButton.setOnClickListener {
            Debug.v()

            // Clearing focus triggers the focus listener below, which hides the keyboard.
            questionInput.clearFocus()

            val messageContent = questionInput.text

            // Null or empty input is ignored: nothing is sent, cleared or logged.
            if (messageContent != null && messageContent.isNotEmpty()) {
                submitText(
                    text = questionInput.text.toString(),
                    type = TYPE_USER
                )

                questionInput.setText(R.string.empty_value)

                val values = hashMapOf<String, String>(
                    getString(R.string.property_value) to messageContent.toString()
                )

                // Asset id and type are added to the analytics values only when a context asset
                // exists, and the type only when it is non-null.
                contextAsset?.let {
                    values[getString(R.string.property_asset_id)] = it.id.toString()
                    it.type?.let {
                        values[getString(R.string.property_asset_type)] = it
                    }
                }

                val analyticsEvent=getString(R.string.event_ai_assistant_asked_question)
                Analytics.trackEvent(analyticsEvent, values)
            }
        }

        // The keyboard follows focus: shown when the field gains it, hidden when it loses it.
        questionInput.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            view?.let {
                if (hasFocus) {
                    Utils.showKeyboard(mContext, it)
                } else {
                    Utils.hideKeyboard(mContext, it)
                }
            }
        }

        // Taking focus at start opens the keyboard through the listener above.
        questionInput.requestFocus()

        // Update the chat-list with default assistant message
        val introStringRes = run {
            val context = contextAsset
            when (context) {
                is FlashcardAsset -> R.string.assistant_intro_with_context
                else -> null
            }
        } ?: R.string.assistant_intro

        // The intro is added only on first creation; when the view is recreated with an existing
        // history, the new adapter just receives that list.
        if (chatList.isEmpty()) {
            submitText(
                text = getString(introStringRes),
                type = TYPE_ASSISTANT
            )
        } else {
            chatAdapter.updateContent(chatList)
        }
    }

}
