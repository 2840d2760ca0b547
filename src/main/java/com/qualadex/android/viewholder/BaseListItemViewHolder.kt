package com.qualadex.android.viewholder

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.PopupWindow
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.qualadex.android.R
import com.qualadex.android.Utils
import com.qualadex.android.databinding.ListItemBinding
import com.qualadex.android.databinding.PopupWindowListBinding
import com.qualadex.android.model.BaseAsset

/**
 * Base ViewHolder for [ListItemBinding].
 *
 * Contains helper methods for setting commonly used fields in this layout.
 */
abstract class BaseListItemViewHolder(
        val binding: ListItemBinding
) : RecyclerView.ViewHolder(
        binding.root
), ViewHolderBinder {

    /**
     * Style for icon view.
     */
    enum class IconStyle {
        SMALL,
        LARGE,
        MEDIA
    }

    /**
     * Sets [text] into [textView], bolding the first instance of [query].
     */
    private fun setQueriedText(
            textView: TextView,
            text: String?,
            query: String?
    ) {
        if (text.isNullOrBlank()) {
            // null out text if [text] was null or blank to avoid
            // already bound view holders from displaying past text
            textView.text = null
        } else if (query.isNullOrBlank()) {
            // there is no query, simply set text without bolding
            textView.text = SpannableString(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT).trim())
        } else {
            // there is a query, we should bold the first instance of query in text
            val spannableText = SpannableString(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT).trim())
            // The search runs on the rendered, trimmed text rather than the HTML source, so tags
            // and entities never shift the bold range. With ignoreCase, "Cell" inside "The cell
            // wall" gives index 4, so chars 4..8 are bolded.
            val index = spannableText.indexOf(query, ignoreCase = true)
            if (index > -1) {
                // The end index comes from query.length. With ignoreCase the matched run keeps the
                // query's length, so this stays within the text.
                val endIndex = index + query.length
                spannableText.setSpan(StyleSpan(Typeface.BOLD), index, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            textView.text = spannableText
        }
    }

    /**
     * Creates pop-up window with [binding].
     */
    fun createPopupWindow(
            context: Context,
            binding: PopupWindowListBinding
    ): PopupWindow {
        return context.resources.let { resources ->
            PopupWindow(
                    /* contentView = */ binding.root,
                    /* width = */ resources.getDimensionPixelSize(R.dimen.custom_quiz_popup_window_width),
                    /* height = */ WRAP_CONTENT
            ).also { popupWindow ->
                popupWindow.elevation = resources.getDimension(R.dimen.global_elevation)
                // A focusable popup takes key input and is dismissed by a touch outside it or by
                // back.
                popupWindow.isFocusable = true
            }
        }
    }

    /**
     * Inflates popup window binding with [title].
     */
    fun inflatePopupWindowBinding(
            layoutInflater: LayoutInflater,
            title: String?
    ): PopupWindowListBinding {
        return PopupWindowListBinding
                .inflate(layoutInflater)
                .also { binding ->
                    binding.title.text = title
                }
    }

    /**
     * Shows this [PopupWindow] as drop down of [anchorView].
     */
    fun PopupWindow.show(anchorView: View) {
        // The offset is measured from the anchor's start edge. Padding minus the popup width moves
        // the popup left until its end edge sits one padding inside the anchor's start edge. For
        // example, with 12px padding and a 300px popup, the offset is -288.
        val xOffset = anchorView.resources.run {
            val xPadding = getDimensionPixelSize(R.dimen.global_padding_medium_small)
            xPadding - width
        }
        showAsDropDown(anchorView, xOffset, 0)
    }

    /**
     * Sets [count] to count view. [countValueDisplayedAsDuration] represents
     * [count] is displayed like a duration.
     */
    fun setCount(
            count: Int?,
            countValueDisplayedAsDuration: Boolean = false
    ) {
        with(binding.count) {
            val text: String
            if (countValueDisplayedAsDuration) {
                isActivated = true
                // A null count is shown as a zero duration. The view is hidden below in that case
                // anyway.
                text = Utils.getSimpleAttachmentDurationString(count?.toLong() ?: 0)
                setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_play_small, 0, 0, 0)
            } else {
                isActivated = false
                // count.toString() renders "null" for a null count. That text is never visible,
                // because isVisible is tied to count != null.
                text = count.toString()
                setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            }

            this.text = text
            isVisible = count != null
        }

        // Only a count of exactly zero disables the row. A null count hides the count view but
        // leaves the row enabled.
        binding.root.isEnabled = count != 0
        val alpha = if (binding.root.isEnabled) 1f else .5f
        binding.icon.alpha = alpha
        binding.lockIcon.alpha = alpha
        binding.title.alpha = alpha
        binding.description.alpha = alpha
    }

    /**
     * Sets [description] to description view. If [description] is null or blank,
     * then the view will be hidden.
     *
     * Bold style will be applied to the first instance of [query]
     * in [description].
     */
    fun setDescription(
            description: String?,
            query: String? = null
    ) {
        with(binding.description) {
            setQueriedText(this, description, query)
            // Visibility is derived from the text that was set, not the argument. HTML that
            // renders to nothing, such as "<p> </p>", still hides the view because of the trim.
            isVisible = !text.isNullOrBlank()
        }

        with(binding.title) {
            val descriptionIsVisible = binding.description.isVisible
            // The title gets two lines only when no description is shown, so the row height stays
            // the same either way. setDescription must be called on every bind for this to stay in
            // sync on recycled holders.
            maxLines = if (descriptionIsVisible) 1 else 2
            // Pinning minLines to maxLines keeps rows with short titles the same height as rows
            // with long ones.
            minLines = maxLines
        }
    }

    /**
     * Sets [imagePath] to icon view.
     */
    fun setIcon(
            context: Context,
            imagePath: String?
    ) {
        val imageUri = when {
            // A blank path becomes Uri.EMPTY rather than a parsed empty string. It is then passed
            // to Utils.getImagePathWithUriAsDefault with everything else.
            imagePath.isNullOrBlank() -> Uri.EMPTY
            else -> Uri.parse(imagePath)
        }
        setIcon(context, imageUri)
    }

    /**
     * Sets [iconUri] to icon view.
     */
    fun setIcon(
            context: Context,
            iconUri: Uri
    ) {
        binding.icon.run {
            // The icon stays hidden until Glide reports a loaded resource. This stops a recycled
            // holder from briefly showing the previous item's image.
            isVisible = false

            // clear any awaiting glide request set in this view
            Glide.with(context).clear(this)
            Glide
                .with(context)
                .load(Utils.getImagePathWithUriAsDefault(context, iconUri))
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>,
                            isFirstResource: Boolean
                    ): Boolean {
                        isVisible = false
                        // Returning false lets Glide continue its normal handling, such as error
                        // placeholders, after the visibility change.
                        return false
                    }

                    override fun onResourceReady(
                            resource: Drawable,
                            model: Any,
                            target: Target<Drawable>?,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                    ): Boolean {
                        isVisible = true
                        // Returning false lets Glide still set the drawable on the target.
                        return false
                    }
                })
                .into(this)
        }
    }

    /**
     * Sets [title] to title view, bolding the first instance of [query] in [title].
     */
    fun setTitle(
            title: String?,
            query: String? = null
    ) {
        setQueriedText(binding.title, title, query)
    }

    /**
     * Sets [isSelected] to icon view.
     */
    fun setIconSelected(isSelected: Boolean) {
        binding.icon.isSelected = isSelected
    }

    /**
     * Sets [iconStyle] to icon view.
     */
    fun setIconStyle(iconStyle: IconStyle) {
        with(binding.icon) {
            // Each list is ordered as width, height, marginStart, marginEnd, goneEndMargin,
            // matching the indices read below.
            val attributeResIds = when (iconStyle) {
                IconStyle.SMALL -> listOf(R.dimen.list_item_icon_small_size, R.dimen.list_item_icon_small_size, R.dimen.margin_4, R.dimen.margin_12, R.dimen.margin_8)
                IconStyle.LARGE -> listOf(R.dimen.list_item_icon_large_size, R.dimen.list_item_icon_large_size, R.dimen.margin_0, R.dimen.margin_8, R.dimen.margin_4)
                IconStyle.MEDIA -> listOf(R.dimen.list_item_icon_media_width, R.dimen.list_item_icon_media_height, R.dimen.margin_4, R.dimen.margin_12, R.dimen.margin_8)
            }

            val widthResId = attributeResIds[0]
            val heightResId = attributeResIds[1]
            val marginStartResId = attributeResIds[2]
            val marginEndResId = attributeResIds[3]
            val goneMarginEndResId = attributeResIds[4]

            // This cast requires the icon's parent to be a ConstraintLayout; otherwise it throws
            // ClassCastException.
            val lp = layoutParams as ConstraintLayout.LayoutParams
            resources.let { resources ->
                lp.width = resources.getDimensionPixelSize(widthResId)
                lp.height = resources.getDimensionPixelSize(heightResId)
                lp.marginStart = resources.getDimensionPixelSize(marginStartResId)
                lp.marginEnd = resources.getDimensionPixelSize(marginEndResId)
                // goneEndMargin applies when the view the icon's end is constrained to is GONE.
                lp.goneEndMargin = resources.getDimensionPixelSize(goneMarginEndResId)
            }
        }
    }

    /**
     * Sets [onClickListener] to list item.
     */
    fun setItemClickListener(onClickListener: View.OnClickListener?) {
        binding.root.setOnClickListener(onClickListener)
    }

    /**
     * Sets [isVisible] of [binding.lockIcon].
     */
    fun setLockIconVisibility(isVisible: Boolean) {
        binding.lockIcon.isVisible = isVisible
    }

    /**
     * Sets [baseAsset] visibility of [binding.lockIcon].
     */
    fun setLockIconVisibility(
            context: Context,
            baseAsset: BaseAsset
    ) {
        // The lock is shown only when the asset is neither free nor a purchased premium item.
        val isVisible = !(baseAsset.isPurchaseOrderFree(context) ||
                baseAsset.isPurchaseOrderPremiumPurchased())

        setLockIconVisibility(isVisible)
    }

    /**
     * Sets [onClickListener] of options menu.
     */
    fun setOptionsMenuClickListener(
            isVisible: Boolean,
            onClickListener: View.OnClickListener? = null
    ) {
        with(binding.optionsMenu) {
            this.isVisible = isVisible
            // Passing null clears any listener left from a previous bind.
            this.setOnClickListener(onClickListener)
        }
    }
}
