/*
 * A text view that lets the user highlight text, shows saved highlights and removes them, saving
 * each change through AssetHelper against a syncable asset and a section id. Only a view built
 * with a highlight attribute id turns on selection and adds a Highlight item to the selection
 * menu; choosing it merges the selection with any overlapping highlights, covers the range with a
 * background span and a clickable span, and records it. Tapping a highlight opens a floating menu
 * at the touch point that offers removal. Each highlight is stored as its text plus which
 * occurrence of that text it is, and setText with an asset re-applies them.
 */
package com.qualadex.android.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.HighlightState;
import com.qualadex.android.model.Syncable;

import java.util.HashMap;

public class HighlightableTextView extends AppCompatTextView {

    /**
     * The asset highlights are saved against; highlighting is offered only when it is non-null and
     * reports itself highlightable.
     */
    @Nullable
    private Syncable mSyncableAsset;
    /**
     * Section id stored with each highlight, set only by the two-argument constructor; while it is
     * null the view is not selectable and offers no highlight action.
     */
    @Nullable
    private String mHighlightAttributeId;

    /**
     * Raw screen coordinates of the last down event, used to place the remove-highlight popup.
     */
    private float mTouchX;
    private float mTouchY;

    public HighlightableTextView(final Context context, String highlightAttributeId) {
        super(context);
        mHighlightAttributeId = highlightAttributeId;
        init();
    }

    public HighlightableTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HighlightableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void addCreateHighlightActionItem(@NonNull final ActionMode actionMode, final Menu menu) {
        Debug.v();
        if (syncableSupportsHighlights() && menu != null) {
            menu.add(R.string.highlight).setOnMenuItemClickListener(item -> {
                // A selection dragged backwards has its start after its end, so the bounds are put
                // in order first.
                final int start = Math.min(getSelectionStart(), getSelectionEnd());
                final int end = Math.max(getSelectionStart(), getSelectionEnd());
                // Apply highlight
                final int[] finalBounds  = highlightSelection(getTextAsSpannable(), start, end);
                // Sync/update highlight
                updateHighlight(finalBounds[0], finalBounds[1], false);
                // Close action mode
                actionMode.finish();
                return true;
            });
        }
    }

    private void addRemoveHighlightActionItem(@NonNull final ActionMode mode, @NonNull final ClickableSpan clickableSpan) {
        Debug.v();
        final Menu menu = mode.getMenu();
        if (menu != null) {
            // Clears the menu so only Remove and Close appear.
            menu.clear();
            // Remove highlight menu item
            menu.add(R.string.remove_highlight).setOnMenuItemClickListener(item -> {
                final Spannable spannable = getTextAsSpannable();
                // The bounds come from the tapped span, which covers the whole merged highlight.
                final int start = spannable.getSpanStart(clickableSpan);
                final int end = spannable.getSpanEnd(clickableSpan);
                for (Object span : spannable.getSpans(start, end, Object.class)) {
                    if (span instanceof BackgroundColorSpan || span instanceof ClickableSpan) {
                        spannable.removeSpan(span);
                    }
                }
                // Remove the spans
                setText(spannable);
                // Remove the highlight
                updateHighlight(start, end, true);
                // Close action mode
                mode.finish();
                return true;
            });
            // Close item
            menu
                    .add(R.string.close)
                    .setIcon(R.drawable.icon_close)
                    .setOnMenuItemClickListener(item -> {
                        mode.finish();
                        return true;
                    });
        }
    }

    /**
     * Returns the merged bounds actually highlighted: selecting 10 to 20 over a highlight at 15 to
     * 30 removes that highlight and covers 10 to 30.
     */
    private int[] highlightSelection(final Spannable spannable, final int start, final int end) {
        Debug.v("start: %s, end: %s", start, end);
        int finalStart = start;
        int finalEnd = end;
        // Search for, and remove, any existing highlight spans that overlap
        final Object[] spans = spannable.getSpans(finalStart, finalEnd, Object.class);
        for (Object span : spans) {
            // Background and clickable spans both mark highlights; each overlapping one widens the
            // range, is removed, and has its stored record deleted.
            if (span instanceof BackgroundColorSpan || span instanceof ClickableSpan) {
                final int spanStart = spannable.getSpanStart(span);
                final int spanEnd = spannable.getSpanEnd(span);
                // Update indices based on bounds of removed existing span
                if (spanStart < finalStart) {
                    finalStart = spanStart;
                }
                if (spanEnd > finalEnd) {
                    finalEnd = spanEnd;
                }
                // Remove the span
                spannable.removeSpan(span);
                // Remove the occurrence from syncable/db
                updateHighlight(spanStart, spanEnd, true);
            }
        }
        Debug.v("finalStart: %s, finalEnd: %s", finalStart, finalEnd);
        // Prepare the highlight spans
        final BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(Color.parseColor("#fdf978"));
        // A tap on the range opens the remove menu, and the empty updateDrawState keeps the text
        // from taking the link color and underline.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                startRemoveHighlightActionMode(this);
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) { }
        };
        // The inclusive start means text inserted at the start joins the highlight, while text
        // inserted at the end does not.
        final int flags = Spannable.SPAN_INCLUSIVE_EXCLUSIVE;
        // Apply the new highlight
        spannable.setSpan(backgroundColorSpan, finalStart, finalEnd, flags);
        // Apply the clickable span to allow press-able option to remove highlight
        spannable.setSpan(clickableSpan, finalStart, finalEnd, flags);
        // Allow the spans to be clicked
        setMovementMethod(LinkMovementMethod.getInstance());
        // Update text view with newly created spans
        setText(spannable);
        return new int[] { finalStart, finalEnd };
    }

    private void init() {
        // Without a section id the view stays a plain text view with no selection.
        if (mHighlightAttributeId != null) {
            setTextIsSelectable(true);
            // Add text changed listener
            addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) { }
                @Override
                public void afterTextChanged(Editable s) { }
            });
            setCustomSelectionActionModeCallback(new ActionMode.Callback2() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    // Returning true lets the selection menu open, with Highlight added when the
                    // asset supports it.
                    dispatchCreateActionMode(HighlightableTextView.this, mode, menu);
                    return true;
                }
                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) { return false; }
                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) { return false; }
                @Override
                public void onDestroyActionMode(ActionMode mode) { }
            });
        }
    }

    private void startRemoveHighlightActionMode(@NonNull final ClickableSpan clickableSpan) {
        Debug.v();
        // The view's context must be an Activity for this cast to succeed.
        final Activity activity = (Activity) getContext();
        activity.startActionMode(new ActionMode.Callback2() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                dispatchRemoveActionMode(HighlightableTextView.this, mode, clickableSpan);
                return true;
            }
            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) { return false; }
            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) { return false; }
            @Override
            public void onDestroyActionMode(ActionMode mode) { }
            @Override
            public void onGetContentRect(ActionMode mode, View view, Rect outRect) {
                super.onGetContentRect(mode, view, outRect);
                // Set the popup-window to appear at the touch location (rather than at the top of the view)
                outRect.set((int) getTouchX(HighlightableTextView.this), (int) getTouchY(HighlightableTextView.this), (int) getTouchX(HighlightableTextView.this), (int) getTouchY(HighlightableTextView.this));
            }
        }, ActionMode.TYPE_FLOATING);
    }

    private boolean syncableSupportsHighlights() {
        return (mSyncableAsset != null && mSyncableAsset.isHighlightable());
    }

    private void trackAnalyticsEvent(@StringRes int eventNameResId) {
        HashMap<String, String> properties = new HashMap<>();
        if (mSyncableAsset != null) {
            // Asset id and type are added only when an asset is set; the event is tracked either
            // way.
            properties.put(getContext().getString(R.string.property_asset_id), String.valueOf(mSyncableAsset.getId()));
            properties.put(getContext().getString(R.string.property_asset_type), mSyncableAsset.getType());
        }
        Analytics.trackEvent(getContext(), getContext().getString(eventNameResId), properties);
    }

    /**
     * Turns a range into text plus occurrence form and saves or deletes it.
     */
    private void updateHighlight(final int start, final int end, final boolean remove) {
        final String text = getText().toString();
        // A negative start or an end past the text is logged and nothing is saved.
        if (!(start >= 0 && end <= text.length())) {
            Debug.e("Invalid indices: %s; %s", start, end);
            return;
        }
        final String highlightText = text.substring(start, end);
        int occurrence = -1;
        int occurrenceIndex = -1;
        // Counts matches found before start, searching from one past each match: for the text 'a b
        // a' and the range 4 to 5, matches at 0 and then 4 give occurrence 1.
        while (occurrenceIndex < start) {
            occurrence++;
            occurrenceIndex = text.indexOf(highlightText, occurrenceIndex + 1);
            if (occurrenceIndex == -1) {
                Debug.e("Error finding highlight occurrence: %s; %s", occurrence, highlightText);
                return;
            }
        }
        HighlightState highlightState = new HighlightState();
        highlightState.setHighlightText(highlightText);
        highlightState.setOccurrence(occurrence);
        highlightState.setSectionId(mHighlightAttributeId);
        // Empty text, or a missing asset or section id, shows a cannot-save or cannot-delete toast
        // instead of saving.
        if (mSyncableAsset != null && mHighlightAttributeId != null && !TextUtils.isEmpty(highlightText)) {
            AssetHelper.updateHighlight(getContext(), highlightState, mSyncableAsset, remove);
            trackAnalyticsEvent(remove ? R.string.event_remove_highlighted_text : R.string.event_highlighted_text);
        } else {
            Toast.makeText(getContext(), remove ? R.string.cannot_delete_highlight : R.string.cannot_save_highlight, Toast.LENGTH_SHORT).show();
        }
    }

    public static void dispatchCreateActionMode(final HighlightableTextView textView, final ActionMode mode, final Menu menu) {
        textView.addCreateHighlightActionItem(mode, menu);
    }

    public static void dispatchRemoveActionMode(final HighlightableTextView textView, final ActionMode mode, final ClickableSpan clickableSpan) {
        textView.addRemoveHighlightActionItem(mode, clickableSpan);
    }

    public static void startRemoveHighlightFromSpan(final HighlightableTextView textView, final ClickableSpan span) {
        textView.startRemoveHighlightActionMode(span);
    }

    /**
     * Raw screen X of the last down event on the given view.
     */
    public static float getTouchX(final HighlightableTextView textView) {
        return textView.mTouchX;
    }

    public static float getTouchY(final HighlightableTextView textView) {
        return textView.mTouchY;
    }

    /**
     * Spannable text is returned as it is, so spans set on it act on the view directly; otherwise
     * a new SpannableString is returned, which shows only after setText.
     */
    public Spannable getTextAsSpannable() {
        final CharSequence text = getText();
        if (text instanceof Spannable) {
            return (Spannable) text;
        }
        return new SpannableString(text);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only down events update the point, so the popup appears where the tap began.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mTouchX = event.getRawX();
            mTouchY = event.getRawY();
        }
        return super.onTouchEvent(event);
    }

    public void setText(@Nullable CharSequence text, @Nullable final Syncable syncableAsset) {
        setText(text);
        mSyncableAsset = syncableAsset;
        // Restore saved highlights once the new text has been set
        post(() -> {
            // Runs after the current message, once the new text is in place, and re-checks asset
            // support and the section id.
            if (getText() != null && syncableSupportsHighlights() && mHighlightAttributeId != null) {
                // Restore highlights
                for (HighlightState highlightState : AssetHelper.loadHighlightStatesForHighlightableId(getContext().getContentResolver(), null, mSyncableAsset, mHighlightAttributeId)) {
                    // Re-read for each state so every search runs on the current text.
                    final Spannable spannable = getTextAsSpannable();
                    final String highlightText = highlightState.getHighlightText();
                    int occurrenceIndex = -1;
                    // The text is searched occurrence + 1 times: occurrence 1 of 'a' in 'a b a'
                    // lands at index 4.
                    for (int i = 0; i <= highlightState.getOccurrence(); i++ ) {
                        final String textToSearch = spannable.toString();
                        occurrenceIndex = textToSearch.indexOf(highlightText, occurrenceIndex + 1);
                    }
                    // If the final search finds no match, the state is skipped.
                    if (occurrenceIndex != -1) {
                        highlightSelection(spannable, occurrenceIndex, occurrenceIndex + highlightText.length());
                    }
                }
            }
        });
    }

}
