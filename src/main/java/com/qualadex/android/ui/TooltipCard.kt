/*
 * A card that starts gone and fills its icon, title and text from XML attributes at construction,
 * showing each child only when its value is present. setOnClickListener is overridden to store the
 * listener instead of attaching it to the card. The inner action view then forwards its clicks to
 * that listener, passing the card as the clicked view. Setting iconResId, title or text after
 * construction changes the properties but not the displayed views.
 */
package com.qualadex.android.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.qualadex.android.R

class TooltipCard : FrameLayout {
    var iconResId: Int = 0
    var title: String?=null
    var text: String?=null
    var clickListener: OnClickListener? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?=null) : super(context, attrs) {
        View.inflate(context, R.layout.tooltip_card, this)
        // Hide view by default.
        visibility = GONE

        // Read attributes.
        if (attrs != null) {
            // Attributes are read only for XML inflation; a missing icon gives resource id 0,
            // which the check below treats as no icon.
            val styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.TooltipCard)
            iconResId = styledAttrs.getResourceId(R.styleable.TooltipCard_icon, 0)
            title = styledAttrs.getString(R.styleable.TooltipCard_title)
            text = styledAttrs.getString(R.styleable.TooltipCard_text)
            styledAttrs.recycle()
        }

        if (iconResId != 0) {
            findViewById<View>(R.id.tooltip_icon).apply {
                visibility = VISIBLE
                setBackgroundResource(iconResId)
            }
        }

        // A local copy allows the smart cast to non-null, which a mutable property does not
        // permit.
        val title = this.title
        if (title != null) {
            findViewById<TextView>(R.id.tooltip_title).apply {
                visibility = VISIBLE
                setText(title)
            }
        }

        val text = this.text
        if (text != null) {
            findViewById<TextView>(R.id.tooltip_text).apply {
                visibility = VISIBLE
                setText(text)
            }
        }

        // Set onClick.
        findViewById<View>(R.id.tooltip_action).setOnClickListener {
            // The field is read at click time, so a listener set after construction still takes
            // effect; until one is set, taps on the action do nothing.
            if (clickListener != null) {
                clickListener!!.onClick(this@TooltipCard)
            }
        }
    }

    /**
     * The card itself gets no click handling here; the stored listener is only invoked from the
     * action view.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        clickListener = listener
    }
}
