/*
 * Displays a chat conversation in a RecyclerView, diffing MessageData items by id and by equality,
 * and adds one synthetic loading row after the real items while the last message is from the user.
 * When a new list is submitted, onCurrentListChanged recomputes that flag and notifies an insert
 * or remove at index currentList.size, so getItemCount and getItemViewType both treat that
 * trailing index as the loading row. User messages render as plain text. Assistant messages are
 * stripped of bracketed citation markers, wrapped in an HTML document with a viewport, the
 * Chart.js script and transparent styling, and loaded into a JavaScript-enabled WebView whose link
 * taps are tracked and routed to in-app screens. The loading row rotates random status strings on
 * a main-thread Handler, started on bind or attach and stopped on detach or recycle.
 */
package com.qualadex.android.assistant

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.qualadex.android.AssetHelper
import com.qualadex.android.FragmentFactory
import com.qualadex.android.R
import com.qualadex.android.Utils
import com.qualadex.android.analytics.Analytics
import org.jsoup.Jsoup

/**
 * The trailing loading row has no backing MessageData, so getItem must never be called for its
 * position.
 */
class MessageAdapter : ListAdapter<MessageData, androidx.recyclerview.widget.RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    companion object {
        /**
         * Each fade step takes this long, so one text swap spans 600 ms: 300 ms out and 300 ms in.
         */
        private const val FADE_DURATION_MS = 300L
        private const val ROTATION_INTERVAL_MS = 8000L
        private const val TYPE_USER = 0
        private const val TYPE_ASSISTANT = 1
        private const val TYPE_LOADING = 2
        /**
         * A matching id marks the same bubble, and full equality decides whether it is rebound, so
         * a message edited under the same id updates in place.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<MessageData>() {
            override fun areItemsTheSame(oldItem: MessageData, newItem: MessageData): Boolean {
                return oldItem.id == newItem.id
            }
            override fun areContentsTheSame(oldItem: MessageData, newItem: MessageData): Boolean {
                return oldItem == newItem
            }
        }
    }

    /**
     * Says whether getItemCount includes the loading row; it changes only together with its notify
     * call, which keeps RecyclerView's count consistent.
     */
    private var showLoading = false

    // The loading bubble is shown while the last message is from the user.
    private fun updateLoadingState() {
        // An empty list yields null here, which is not USER, so no loading row is shown.
        val shouldShow = currentList.lastOrNull()?.user == MessageData.User.USER
        if (shouldShow && !showLoading) {
            showLoading = true
            // The loading row follows the last real item, so its index equals the list size; with
            // 3 messages it is inserted at position 3.
            notifyItemInserted(currentList.size)
        } else if (!shouldShow && showLoading) {
            showLoading = false
            // The index uses the new size; if a reply arrives after 3 messages, the diff inserts
            // it at 3, pushing the loading row to 4, which is where it is removed.
            notifyItemRemoved(currentList.size)
        }
    }

    override fun getItemCount(): Int = currentList.size + if (showLoading) 1 else 0

    override fun getItemViewType(position: Int): Int {
        return when {
            // Checked first because position currentList.size has no item and getItem would fail
            // there.
            showLoading && position == currentList.size -> TYPE_LOADING
            getItem(position).user == MessageData.User.USER -> TYPE_USER
            else -> TYPE_ASSISTANT
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_USER -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_chat_bubble_user, parent, false)
                UserViewHolder(view)
            }
            TYPE_LOADING -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_chat_bubble_loading, parent, false)
                LoadingViewHolder(view)
            }
            TYPE_ASSISTANT -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_chat_bubble_assistant, parent, false)
                AssistantViewHolder(view)
            }
            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is UserViewHolder -> holder.bind(getItem(position))
            is AssistantViewHolder -> holder.bind(getItem(position))
            is LoadingViewHolder -> holder.bind()
        }
    }

    /**
     * Runs after the diff is applied, so the loading row change is notified against the updated
     * list.
     */
    override fun onCurrentListChanged(previousList: MutableList<MessageData>, currentList: MutableList<MessageData>) {
        super.onCurrentListChanged(previousList, currentList)
        updateLoadingState()
    }

    /**
     * Stops the rotation so a recycled loading row stops posting to the main thread.
     */
    override fun onViewRecycled(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is LoadingViewHolder)
            holder.unbind()
    }

    inner class LoadingViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        val loadingText: TextView = itemView.findViewById(R.id.loading_message)
        val handler = Handler(Looper.getMainLooper())
        val messages = listOf(
            R.string.ai_assistant_loading_message_0,
            R.string.ai_assistant_loading_message_1,
            R.string.ai_assistant_loading_message_2,
            R.string.ai_assistant_loading_message_3,
            R.string.ai_assistant_loading_message_4,
            R.string.ai_assistant_loading_message_5,
            R.string.ai_assistant_loading_message_6,
            R.string.ai_assistant_loading_message_7,
            R.string.ai_assistant_loading_message_8,
            R.string.ai_assistant_loading_message_9
        )
        /**
         * Resource id on screen, -1 before the first bind; the rotation reads it to avoid
         * repeating a message.
         */
        var currentMessageId = -1

        fun bind() {
            // Resets alpha because a reused holder may have stopped mid-fade at 0.
            loadingText.alpha = 1f
            currentMessageId = messages.random()
            loadingText.setText(currentMessageId)
            // Attaching to the window removes and reposts this callback, so a bind followed by an
            // attach leaves one pending rotation.
            handler.postDelayed(rotateRunnable, ROTATION_INTERVAL_MS)
        }

        fun unbind() {
            handler.removeCallbacks(rotateRunnable)
        }

        private val rotateRunnable = object : Runnable {
            override fun run() {
                // Excluding the current id guarantees a visible change; of ten messages, nine
                // remain to pick from.
                val remaining = messages.filterNot { it == currentMessageId }
                currentMessageId = remaining.random()
                // The text is swapped in the end action at alpha 0, so it never changes while
                // visible.
                loadingText.animate()
                    .alpha(0f)
                    .setDuration(FADE_DURATION_MS)
                    .withEndAction {
                        loadingText.setText(currentMessageId)
                        loadingText.animate()
                            .alpha(1f)
                            .setDuration(FADE_DURATION_MS)
                            .start()
                    }
                    .start()
                // Reschedules itself, so the loop runs until unbind or detach removes it.
                handler.postDelayed(this, ROTATION_INTERVAL_MS)
            }
        }

        init {
            // Tying the loop to window attachment pauses it while the row is off screen and
            // restarts a full 8 second wait when it returns.
            itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    handler.removeCallbacks(rotateRunnable)
                    handler.postDelayed(rotateRunnable, ROTATION_INTERVAL_MS)
                }
                override fun onViewDetachedFromWindow(v: View) {
                    handler.removeCallbacks(rotateRunnable)
                }
            })
        }
    }

    inner class UserViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        private val textView: TextView = itemView.findViewById(R.id.chat_bubble_text)

        fun bind(message: MessageData) {
            textView.text = message.content
        }
    }

    inner class AssistantViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        private val webView: WebView = itemView.findViewById(R.id.chat_bubble_text)

        /**
         * Settings and clients are applied on every bind before the HTML string is loaded directly
         * rather than fetched.
         */
        fun bind(message: MessageData) {
            val html = buildHtml(message.content)
            setupWebView(webView)
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
        }

        private fun buildHtml(content: String?): String {
            // Null or blank content loads an empty page instead of a styled document.
            if (content.isNullOrBlank())
                return ""
            val cleansed = cleanseCitations(content)
            return injectCustomizations(cleansed)
        }

        private fun cleanseCitations(content: String): String {
            // The lazy match removes each 【...】 span on its own, so "See【a】 and【b】." becomes "See
            // and." instead of losing the text between the first and last bracket.
            val regex = Regex("【.*?】")
            return content.replace(regex, "")
        }

        private fun injectCustomizations(content: String): String {
            // Jsoup wraps a fragment in a full html, head and body structure, so head() exists
            // even for plain text replies.
            val document = Jsoup.parse(content)
            // A viewport is added only when the reply lacks one, letting content scale to the
            // bubble width.
            if (document.select("meta[name=viewport]").isEmpty()) {
                document.head().appendElement("meta")
                    .attr("name", "viewport")
                    .attr("content", "width=device-width, initial-scale=1.0")
            }
            // The chart script is added once per document; the selector matches only this exact
            // src.
            if (document.select("script[src=https://cdn.jsdelivr.net/npm/chart.js]").isEmpty())
                document.head().appendElement("script").attr("src", "https://cdn.jsdelivr.net/npm/chart.js")
            // Appended last in head; !important keeps the body transparent over the WebView's
            // transparent background, with light text on top.
            document.head().appendElement("style")
                .appendText("body { background: transparent !important; color: #d9d9d9; }")
            return document.outerHtml()
        }
        @SuppressLint("SetJavaScriptEnabled")
        private fun setupWebView(webView: WebView) {
            webView.webViewClient = object : WebViewClient() {
                override fun onPageFinished(webView: WebView?, url: String?) {
                    super.onPageFinished(webView, url)
                }
                override fun shouldOverrideUrlLoading(webView: WebView?, request: WebResourceRequest?): Boolean {
                    // Returning true keeps every link out of the WebView itself, including a
                    // request without a URL.
                    val uri = request?.url ?: return true
                    val params = hashMapOf(webView!!.context.getString(R.string.property_value) to "$uri")
                    val context = webView.context
                    val activity = Utils.getActivity(context)
                    val asset = Utils.getNavigationItemAssetFromUri(context, uri)
                    val event = context.getString(R.string.event_ai_assistant_clicked_link)
                    // The click is tracked before resolving, so links that fail are counted too.
                    Analytics.trackEvent(context, event, params)
                    // Without an activity or a recognised asset there is no screen to open, so a
                    // short error toast is shown.
                    if (activity == null || asset == null) {
                        val message = context.getString(R.string.something_went_wrong)
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                        return true
                    }
                    // Destinations compare case-insensitively; flashcard, category and topic
                    // targets open once their asset loads, otherwise control reaches the general
                    // setFragment call at the end.
                    if ("flashcard".equals(asset.navigationDestination, true)) {
                        val flashcard = AssetHelper.loadFlashcard(context, asset.resourceId, 0, false, false, false, false)
                        if (flashcard != null) {
                            FragmentFactory.setFragment(activity, asset)
                            return true
                        }
                    } else if ("category".equals(asset.navigationDestination, true)) {
                        val destination = asset.extraBundle.getString("key_extra_navigation_destination")
                        val category = AssetHelper.loadCategory(context, asset.resourceId, false, false)
                        // A category takes this path only when its extra bundle names the
                        // flashcards destination.
                        if (category != null && "flashcards" == destination) {
                            FragmentFactory.setFragment(activity, asset)
                            return true
                        }
                    } else if ("topic".equals(asset.navigationDestination, true)) {
                        val topic = AssetHelper.loadTopicAsset(context, asset.resourceId)
                        if (topic != null) {
                            FragmentFactory.setFragment(activity, asset)
                            return true
                        }
                    } else if ("home".equals(asset.navigationDestination, true)) {
                        // Home starts the home activity with an empty intent instead of swapping a
                        // fragment.
                        FragmentFactory.startHomeActivity(activity, Intent(), null, null)
                        return true
                    }
                    // Any other destination, or a target whose checks above failed, opens here.
                    FragmentFactory.setFragment(activity, asset)
                    return true
                }
            }
            webView.webChromeClient = WebChromeClient()
            // Matches the injected transparent body background so the bubble shows through.
            webView.setBackgroundColor(Color.TRANSPARENT)
            val settings = webView.settings
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            // Overview mode with a wide viewport fits the page to the WebView width.
            settings.loadWithOverviewMode = true
            settings.useWideViewPort = true
        }
    }
}
