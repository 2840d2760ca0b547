/*
 * Shows one piece of possibly HTML text as the single child of this frame. Plain markup goes to a
 * HighlightableTextView, and a ContentWebView is used when jsoup finds any tag or attribute listed
 * in containsRichMedia. Style fields are read from XML attributes or defaults in the constructor
 * and can be changed later by setters, but only setMaxLines and setOnClickListener touch the view
 * already shown; the rest wait for the next setContent. setContent rebuilds the child each time,
 * and getRenderedView, setMaxLines and getLoadedContent branch on which kind of child is present.
 * The last text and syncable are kept for the getters.
 */
package com.qualadex.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.FloatRange;
import androidx.annotation.FontRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.model.Syncable;

import org.jsoup.nodes.Document;

public class ContentSmartView extends FrameLayout {

    //******************************************************************************
    // Public Misc
    //******************************************************************************

    @FontRes protected int mFontFamilyResourceId;
    /**
     * Applied only when a view is built: as a paint flag on the text view, or passed on to the web
     * view.
     */
    protected boolean bStrikeThrough;
    protected Context mContext;
    protected float mLineHeightMultiplier;
    protected float mTextAlpha = 1.0f;
    protected int mGravity;
    /**
     * Integer.MAX_VALUE means no limit; for the web view it also means a WRAP_CONTENT height.
     */
    protected int mMaxLines = Integer.MAX_VALUE;
    /**
     * The int color feeds the text view, and mTextColorString, its "#RRGGBB" form without alpha,
     * feeds the web view; the constructor and setTextColor keep the two in step.
     */
    protected int mTextColorInt;
    protected int mTextFontWeight;
    /**
     * In pixels; the web view gets it divided by scaledDensity, and setMaxLines uses it to
     * estimate a line height.
     */
    protected int mTextSize;
    protected int mTextStyle;
    /**
     * Null when the attribute is absent or the view was built without attributes.
     */
    protected String mHighlightAttributeId;
    /**
     * Never null once setContent has run, because a null argument is stored as an empty string.
     */
    protected String mText;
    protected String mTextColorString;

    //******************************************************************************
    // Private Misc
    //******************************************************************************

    private ContentWebView.OnContentHeightChangedListener mContentHeightListener;
    private OnClickListener mOnClickListener;
    private Syncable mSyncable;

    //******************************************************************************
    // Public Static Methods
    //******************************************************************************

    public static boolean containsRichMedia(Document document) {
        // Returns true on the first selector with a match; [style] and [class] match any element
        // carrying that attribute. A body holding only "<b>Hi</b>" matches none of them and goes
        // to a TextView, while "<p class=\"x\">Hi</p>" matches and goes to a WebView.
        Debug.v();
        return !document.select("math").isEmpty() ||
               !document.select("img").isEmpty()   ||
               !document.select("a").isEmpty()     ||
               !document.select("table").isEmpty() ||
               !document.select("[style]").isEmpty() ||
               !document.select("style").isEmpty() ||
               !document.select("ol").isEmpty() ||
               !document.select("ul").isEmpty() ||
               !document.select("li").isEmpty() ||
               !document.select("sup").isEmpty() ||
               !document.select("sub").isEmpty() ||
               !document.select("[class]").isEmpty() ||
               !document.select("span").isEmpty() ||
               !document.select("video").isEmpty() ||
               !document.select("audio").isEmpty();
    }

    //******************************************************************************
    // Constructors
    //******************************************************************************

    public ContentSmartView(Context context) {
        this(context, null);
    }

    public ContentSmartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Debug.v();

        // Clickable by default, so onInterceptTouchEvent lets children receive touches until
        // setClickable(false) is called.
        setClickable(true);

        mContext = context;

        // Without attributes the font family stays 0 and the highlight id stays null; the else
        // branch sets the same defaults that the attribute reads fall back to.
        if (attrs != null) {
            // Get XML properties.
            final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ContentSmartView);

            // Text size.
            mTextSize = ta.getDimensionPixelSize(R.styleable.ContentSmartView_textSize, getResources().getDimensionPixelSize(R.dimen.text_smart_view_default));

            // Text line spacing multiplier.
            mLineHeightMultiplier = ta.getFloat(R.styleable.ContentSmartView_android_lineSpacingMultiplier, 1.2f);

            // Text style (BOLD, ITALIC).
            mTextStyle = ta.getInt(R.styleable.ContentSmartView_android_textStyle, Typeface.NORMAL);

            // Text font weight.
            mTextFontWeight = ta.getInt(R.styleable.ContentSmartView_android_textFontWeight, getResources().getInteger(R.integer.font_weight_normal));

            // Text color (integer).
            mTextColorInt = ta.getColor(R.styleable.ContentSmartView_textColor, ContextCompat.getColor(mContext, R.color.text_secondary));

            // Text alignment (START, CENTER, END, etc).
            mGravity = ta.getInt(R.styleable.ContentSmartView_android_gravity, Gravity.NO_GRAVITY);

            // Font family.
            mFontFamilyResourceId = ta.getResourceId(R.styleable.ContentSmartView_android_fontFamily, 0);

            // Text style to highlight.
            mHighlightAttributeId = ta.getString(R.styleable.ContentSmartView_highlightAttributeId);

            // Recycle.
            ta.recycle();
        }
        else {
            // Set defaults.
            mTextColorInt = ContextCompat.getColor(context, R.color.text_secondary);
            mTextSize = getResources().getDimensionPixelSize(R.dimen.text_smart_view_default);
            mLineHeightMultiplier = 1.2f;
            mTextStyle = Typeface.NORMAL;
            mTextFontWeight = getResources().getInteger(R.integer.font_weight_normal);
            mGravity = Gravity.NO_GRAVITY;
        }

        // Update the String representation of the color.
        mTextColorString = convertIntColorToString(mTextColorInt);
    }

    //******************************************************************************
    // Private Methods
    //******************************************************************************

    private String convertIntColorToString(int intColor) {
        // Strip alpha color information.
        String hexColor = String.format("#%06X", mTextColorInt & 0xFFFFFF);
        // %06X pads to six uppercase hex digits after the mask, so 0xFF336699 becomes "#336699"
        // and 0xFF0000FF becomes "#0000FF".
        Debug.v("Int color: %d, String color: %s", intColor, hexColor);
        return hexColor;
    }

    /**
     * This method creates and displays a TextView with the given text string.
     * Only the text string and style should be populated here.
     */
    private void setupAsTextView(@Nullable Syncable syncable, @NonNull final String text) {
        Debug.v();

        // Only one child is kept, so getRenderedView always finds the current view at index 0.
        removeAllViews();

        HighlightableTextView textView = new HighlightableTextView(mContext, mHighlightAttributeId);
        textView.setTextColor(mTextColorInt);
        textView.setAlpha(mTextAlpha);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        textView.setMaxLines(mMaxLines);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setLineSpacing(0, mLineHeightMultiplier);
        // Flag 0 is legacy HTML mode; the string is trimmed before parsing, and the resulting
        // Spanned is trimmed again through Utils.trim.
        textView.setText(Utils.trim(Html.fromHtml(text.trim(), 0)), syncable); // Update text and HighlightTag.
        textView.setGravity(mGravity);

        // Set the font family and weight.
        Typeface typeface = textView.getTypeface();
        // 0 means no font family was given, so the text view's current typeface is kept as the
        // base for weight and style.
        if (mFontFamilyResourceId != 0) {
            typeface = ResourcesCompat.getFont(mContext, mFontFamilyResourceId);
        }
        textView.setTypeface(Utils.createTypeface(typeface, mTextFontWeight, mTextStyle));

        if (bStrikeThrough) {
            // This adds the strike-through flag, so flags already set on the paint are kept.
            textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        // Set on the child because clicks land there and not on this frame.
        textView.setOnClickListener(mOnClickListener);
        addView(textView);

        if (mContentHeightListener != null) {
            // Posted so the height is read after the view has been measured; right after addView
            // it would still be 0.
            textView.post(() -> mContentHeightListener.onHeightChanged(textView.getMeasuredHeight()));
        }
    }

    /**
     * This method creates and displays a WebView with the given document.
     */
    private void setupAsWebView(@Nullable Syncable syncable, @NonNull final Document document) {
        Debug.v();

        removeAllViews();

        ContentWebView webView = new ContentWebView(mContext);
        // Added before setMaxLines, which finds the child through getRenderedView and edits the
        // params that addView gave it.
        addView(webView);

        setMaxLines(mMaxLines); // Force the LayoutParams height.

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float density = displayMetrics.scaledDensity;
        // Pixels are divided by scaledDensity and truncated: 42 px at a scaled density of 3.0
        // gives 14, and 44 px also gives 14.
        int fontSizeInDp = (int) (mTextSize / density);
        webView.setTextSize(fontSizeInDp);
        webView.setTextColor(mTextColorString);
        webView.setAlpha(mTextAlpha);
        webView.setStrikeThrough(bStrikeThrough);
        webView.setHighlightAttributeId(mHighlightAttributeId);
        webView.setVerticalScrollBarEnabled(false);
        webView.setFontFamilyResourceId(mFontFamilyResourceId);
        webView.setOnClickListener(mOnClickListener);
        webView.setOnContentHeightChangedListener(mContentHeightListener);
        webView.setContent(syncable, null, document, mTextFontWeight);
    }

    //******************************************************************************
    // Overridden/Implemented Methods
    //******************************************************************************

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercept all touches when not clickable so children do not receive them.
        if (isClickable()) {
            // When clickable, normal dispatch applies; otherwise returning true sends every event
            // to this view's own onTouchEvent.
            return super.onInterceptTouchEvent(ev);
        } else {
            return true;
        }
    }

    //******************************************************************************
    // Public Methods
    //******************************************************************************

    /***
     * This method displays the given text using a WebView if it contains rich media
     * (see {@link #containsRichMedia(Document)}), otherwise using a TextView.
     *
     * @param text The text string to be displayed.
     */
    public void setContent(@Nullable Syncable syncable, @Nullable String text) {
        Debug.v(text);
        Debug.v("text: %s", text);
        if (text == null) {
            text = "";
        }

        // Set text string.
        mText = text;

        // Set syncable.
        mSyncable = syncable;

        // Create a WebView to render special HTML content.
        Document document = Utils.createJsoupDocument(text);
        // This choice fixes the child type, which later calls read back through getRenderedView.
        boolean containsRichMedia = containsRichMedia(document);
        Debug.v("Rich media: %b", containsRichMedia);
        if (containsRichMedia) {
            setupAsWebView(mSyncable, document);
        }

        // Create a TextView to render normal text strings.
        else {
            setupAsTextView(mSyncable, mText);
        }

        // Update to support accessibility features.
        setContentDescription(text);
    }

    public void setGravity(int gravity) {
        Debug.v(gravity);
        this.mGravity = gravity;
    }

    public void setLineHeightMultiplier(float lineHeightMultiplier) {
        Debug.v(lineHeightMultiplier);
        this.mLineHeightMultiplier = lineHeightMultiplier;
    }

    /**
     * Applies at once to a shown TextView or ContentWebView, and is also used for views built
     * later.
     */
    public void setMaxLines(int maxLines) {
        Debug.v("maxLines: %d", maxLines);
        this.mMaxLines = maxLines;
        View view = getRenderedView();
        if (view instanceof TextView) {
            ((TextView) view).setMaxLines(mMaxLines);
        } else if (view instanceof ContentWebView) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
            int height;
            if (mMaxLines == Integer.MAX_VALUE) {
                height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                // For 3 lines at 40 px text this gives 3 * 54.6 = 163.8, truncated to 163 px.
                height = (int) (mMaxLines * (mTextSize * 1.365f)); // Magic number is total text height to font size.
            }
            layoutParams.height = height;
            view.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Stored for views built later and set on the shown child; super is not called, so the
        // frame itself has no click listener.
        this.mOnClickListener = l;
        View view = getRenderedView();
        if (view != null) {
            view.setOnClickListener(l);
        }
    }

    public void setOnContentHeightChangedListener(@Nullable ContentWebView.OnContentHeightChangedListener contentHeightListener) {
        // Only views built after this call get the listener; a view already shown keeps the old
        // one.
        this.mContentHeightListener = contentHeightListener;
    }

    public void setStrikeThrough(boolean bStrikeThrough) {
        Debug.v("strikeThrough: %b", bStrikeThrough);
        // Like the other style setters except setMaxLines, this only stores the value; the shown
        // view keeps its style until setContent runs again.
        this.bStrikeThrough = bStrikeThrough;
    }

    public void setTextAlpha(@FloatRange(from = 0.0, to = 1.0) float alpha) {
        Debug.v(alpha);
        this.mTextAlpha = alpha;
    }

    public void setTextColor(int colorInt) {
        Debug.v(colorInt);
        mTextColorInt = colorInt;
        mTextColorString = convertIntColorToString(mTextColorInt);
        Debug.v(mTextColorString);
    }

    public void setTextFontWeight(int textFontWeight, boolean isTextBold) {
        Debug.v("textFontWeight: %s; isBold: %s", textFontWeight, isTextBold);
        this.mTextFontWeight = textFontWeight;
        // Replaces any textStyle from XML, so an italic style set there is lost.
        this.mTextStyle = isTextBold ? Typeface.BOLD : Typeface.NORMAL;
    }

    public void setTextSize(int pixelSize) {
        Debug.v(pixelSize);
        this.mTextSize = pixelSize;
    }

    /***
     * This method checks to see which view was used to render
     * the text string.
     */
    @Nullable public View getRenderedView() {
        Debug.v();
        // Index 0 is the only child the setup methods leave.
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /**
     * Returns the content that is currently displayed, or null if nothing is rendered.
     */
    public String getLoadedContent() {
        Debug.v();
        String htmlText = null;
        View displayView = getRenderedView();
        if (displayView != null) {
            if (displayView instanceof ContentWebView) {
                // A web view reports its own content, any other child falls back to the stored
                // string, and null comes back when there is no child.
                htmlText = ((ContentWebView) displayView).getContent();
            } else {
                htmlText = mText;
            }
        }
        return htmlText;
    }

    public Syncable getSyncable() {
        return mSyncable;
    }

    /**
     * Returns the text last set on this smart view.
     */
    public String getText() {
        // Null before the first setContent, and "" after setContent(null).
        return mText;
    }

}
