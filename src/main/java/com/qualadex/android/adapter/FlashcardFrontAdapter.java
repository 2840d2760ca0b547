/*
 * Binds a flashcard's question and answers as input rows in a RecyclerView, with no answer status
 * shown and a reorder icon on ordered-response rows. Position 0 holds the question, answers start
 * at position 1, and one more row follows them. Each input path (dropdown choice, highlight tap,
 * hotspot tap or drop, drag reorder, matrix checkbox, multiple-choice tap, hide toggle) changes
 * the shared flashcard's answer flags or writes the flashcard state's raw answer data, then calls
 * updateSubmitButtonState so the host can refresh its submit button. Several paths also send
 * analytics events.
 */
package com.qualadex.android.adapter;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.util.SparseIntArray;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.qualadex.android.Debug;
import com.qualadex.android.HapticFeedbackHelper;
import com.qualadex.android.R;
import com.qualadex.android.SubmitButtonStateCallback;
import com.qualadex.android.Utils;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.dialog.CustomDialogFragment;
import com.qualadex.android.model.AnswerAsset;
import com.qualadex.android.model.AnswerNumericEntry;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.FlashcardMetaDataAsset;
import com.qualadex.android.model.FlashcardState;
import com.qualadex.android.model.HotspotAsset;
import com.qualadex.android.model.HotspotEntry;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.OrderedResponseEntry;
import com.qualadex.android.ui.ContentSmartView;
import com.qualadex.android.ui.ContentWebView;
import com.qualadex.android.viewholder.MultipleChoiceAnswerHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adds input handling to the shared flashcard adapter and implements ItemTouchHelperAdapter, so
 * dragged answer rows reorder the answer list through onItemMove.
 */
public class FlashcardFrontAdapter extends FlashcardAdapter implements ItemTouchHelperAdapter {

    /**
     * Host callback reached through updateSubmitButtonState after answer changes in this class.
     */
    @NonNull
    private final SubmitButtonStateCallback mSubmitButtonStateCallback;

    // Keyed by adapter position.
    @NonNull
    private final SparseIntArray mMinAnswerCellHeights = new SparseIntArray();

    /**
     * Passes every argument except the submit callback to the superclass, which is expected to
     * supply the context, flashcard and analytics fields used here.
     */
    public FlashcardFrontAdapter(@NonNull Context context,
                                 @NonNull NavigationItemAsset navigationItemAsset,
                                 @Nullable FlashcardMetaDataAsset flashcardMetaDataAsset,
                                 @NonNull HashMap<String, String> analyticsProperties,
                                 int categoryId,
                                 int categoryItemCount,
                                 @NonNull SubmitButtonStateCallback submitButtonStateCallback) {
        super(context, navigationItemAsset, flashcardMetaDataAsset, analyticsProperties, categoryId, categoryItemCount);
        mSubmitButtonStateCallback = submitButtonStateCallback;
    }

    /**
     * Builds the question text with Utils (true flag) and shows it; when it renders as a
     * ContentWebView, a tap on a dropdown sends that dropdown's identifier, and this opens a
     * dialog listing the answers grouped under that identifier.
     */
    private void renderClozeDropdownQuestion(@NonNull final QuestionHolder questionHolder) {
        Debug.v();
        final String questionText = Utils.createClozeDropdownAnswers(mContext, mFlashcardAsset, true);
        questionHolder.question.setContent(mFlashcardAsset, questionText);

        // Allow links within WebView to be clickable.
        final View renderedView = questionHolder.question.getRenderedView();
        if (renderedView instanceof ContentWebView) {
            ((ContentWebView) renderedView).setWebViewCallback(identifier -> {
                Debug.v("identifier: %s", identifier);
                // The grouping is rebuilt from the current answers on every tap; an identifier
                // with no group gives null and the tap is ignored.
                final Map<String, ? extends List<AnswerAsset>> groups = Utils.getAnswerMapForCloseDropdown(mFlashcardAsset.getAnswers());
                final List<AnswerAsset> answers = groups.get(identifier);
                if (answers != null) {
                    // Create base event properties.
                    final HashMap<String, String> eventProperties = new HashMap<>();
                    // A fresh property map is made per tap, so the chosen answer id added later
                    // never leaks into the next dropdown's events.
                    eventProperties.put(mContext.getString(R.string.property_asset_id), String.valueOf(mFlashcardAsset.getId()));
                    eventProperties.put(mContext.getString(R.string.property_asset_type), "V3Flashcard");
                    // A category id of 0 is stored as a null value rather than "0".
                    eventProperties.put(mContext.getString(R.string.property_category_id),
                            mFlashcardAsset.getCategoryId() != 0 ? String.valueOf(mFlashcardAsset.getCategoryId()) : null);

                    final CharSequence[] answerChoices = new CharSequence[answers.size()];
                    for (int i = 0; i < answers.size(); i++) {
                        // Answer text is HTML, so it is turned into styled text for the dialog
                        // list.
                        answerChoices[i] = Html.fromHtml(answers.get(i).getText(), Html.FROM_HTML_MODE_LEGACY);
                    }
                    final CustomDialogFragment.Builder builder = new CustomDialogFragment.Builder(mContext);
                    builder.setItems(answerChoices, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Debug.v("which: %d", which);
                            // Selection is exclusive within the tapped group only: with three
                            // answers and which = 1 the flags become false, true, false, while
                            // answers in other dropdown groups keep their state.
                            for (int i = 0; i < answers.size(); i++) {
                                final AnswerAsset answer = answers.get(i);
                                if (i == which) {
                                    answer.setSelected(true);
                                    // The chosen answer id is added only here, after the
                                    // viewed-list event has been sent without it.
                                    eventProperties.put(mContext.getString(R.string.property_chosen_answer_id), String.valueOf(answer.getId()));
                                    Analytics.trackEvent(mContext, mContext.getString(R.string.event_selected_answer_from_dropdown), eventProperties);
                                } else {
                                    answer.setSelected(false);
                                }
                            }
                            // Rebinds the question row so renderQuestion rebuilds the dropdown
                            // text from the new selection flags.
                            notifyItemChanged(questionHolder.getBindingAdapterPosition());
                            updateSubmitButtonState();
                        }
                    });
                    builder.create().show();

                    // Sent right after the dialog is shown, before any choice is made.
                    Analytics.trackEvent(mContext, mContext.getString(R.string.event_viewed_dropdown_list), eventProperties);
                }
            });
        }
    }

    /**
     * Wires three ways to place the hotspot target (tap on the image, drag the target and drop it
     * on the image, restore a saved answer), all of which end in setImageHotspot.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void setupHotspotImageView(@NonNull final HotSpotHolder hotSpotHolder,
                                      @NonNull final HotspotAsset hotspotAsset) {
        Debug.v();

        // The view width is read once here and used to scale between view pixels and the asset's
        // own pixel space for every later tap, drop and restore.
        final int hotspotWidth = hotSpotHolder.hotspotImage.getWidth();

        // The detector's onTouchEvent returns true only when onSingleTapUp fires, because the
        // other callbacks keep their default false, so scrolls and long presses do not move the
        // target.
        final GestureDetector gestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Debug.v();
                return true;
            }
        });

        hotSpotHolder.hotspotImage.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {

                Debug.v();
                // The local state is the target view passed to startDragAndDrop below; it is
                // hidden while dragging and shown again on drop and on drag end, so a drop outside
                // the image still restores it.
                switch (event.getAction()) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        Debug.v("drag started");

                        final View draggedView = (View) event.getLocalState();
                        draggedView.setVisibility(View.INVISIBLE);
                        break;
                    case DragEvent.ACTION_DROP:
                        Debug.v("drag drop");

                        final View draggedViewTemp = (View) event.getLocalState();
                        draggedViewTemp.setVisibility(View.VISIBLE);

                        // Drop coordinates are relative to the image view and become the target's
                        // center.
                        final int x = (int) event.getX();
                        final int y = (int) event.getY();

                        setImageHotspot(hotSpotHolder.hotspotTarget, hotspotAsset, hotspotWidth, x, y);
                        break;
                    case DragEvent.ACTION_DRAG_ENDED:
                        Debug.v("drag ended");

                        final View draggedViewEnded = (View) event.getLocalState();
                        draggedViewEnded.setVisibility(View.VISIBLE);
                        break;
                }
                // Returning true for every action, including ACTION_DRAG_STARTED, keeps the image
                // registered to receive the later drop event.
                return true;
            }
        });

        hotSpotHolder.hotspotTarget.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Debug.v();
                // A drag starts on the first touch-down, with the target's tag as plain-text clip
                // data and the target view itself as local state; the tag must be a String for
                // these casts.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    ClipData.Item item = new ClipData.Item(((String) view.getTag()));

                    final String[] mimeType = { ClipDescription.MIMETYPE_TEXT_PLAIN };
                    final ClipData dragData = new ClipData(((String) view.getTag()), mimeType, item);
                    final View.DragShadowBuilder view1 = new View.DragShadowBuilder(view);
                    view.startDragAndDrop(dragData, view1, view, 0);
                    return true;
                } else {
                    return false;
                }
            }
        });

        hotSpotHolder.hotspotImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                // The listener returns true for every event so the detector sees the whole touch
                // sequence it needs to recognize a tap.
                if (gestureDetector.onTouchEvent(event)) {

                    Debug.v();
                    final int x = (int) event.getX();
                    final int y = (int) event.getY();

                    setImageHotspot(hotSpotHolder.hotspotTarget, hotspotAsset, hotspotWidth, x, y);
                }

                return true;
            }
        });

        // Redraw the hotspot target if user already has an answer.
        final FlashcardState flashcardState = mFlashcardAsset.getFlashcardState();
        // Saved coordinates are in the asset's pixel space; with an asset width of 1000 and a view
        // width of 500 the factor is 0.5, so a saved (400, 200) is drawn at (200, 100).
        if (flashcardState != null && flashcardState.getRawAnswerData() != null) {

            // setImageHotspot then scales back by 2 and rewrites the raw answer data, so restoring
            // writes the state again, allowing for integer truncation.
            final HotspotEntry userAnswer = flashcardState.getRawAnswerDataAsHotspotEntry();

            // Scale coordinates to the current device screen pixels.
            final float factor = (float) hotspotWidth / hotspotAsset.getWidth();
            final int scaledX = (int) (userAnswer.getX() * factor);
            final int scaledY = (int) (userAnswer.getY() * factor);

            setImageHotspot(hotSpotHolder.hotspotTarget, hotspotAsset, hotspotWidth, scaledX, scaledY);
        }
    }

    /**
     * Centers the target on the view point, stores the point converted to asset pixels as the raw
     * answer data, and refreshes the submit button.
     */
    private void setImageHotspot(@NonNull View hotspotTarget,
                                 @NonNull HotspotAsset hotspotAsset,
                                 int hotspotWidth,
                                 int x,
                                 int y) {
        Debug.v("x: %d, y: %d", x, y);

        final int targetSize = mContext.getResources().getDimensionPixelSize(R.dimen.target_size);
        hotspotTarget.setVisibility(View.VISIBLE);
        // Subtracting half the target size centers it: with a target size of 48 and x = 100, the
        // left edge is at 76.
        hotspotTarget.setX(x - targetSize / 2.0F);
        hotspotTarget.setY(y - targetSize / 2.0F);
        hotspotTarget.setContentDescription(x + "," + y);

        // Inverse of the restore scale: with an asset width of 1000 and a view width of 500 the
        // factor is 2, so a tap at (120, 75) is stored as (240, 150); int casts truncate.
        final float factor = (float) hotspotAsset.getWidth() / hotspotWidth;
        final HotspotEntry hotspotEntry = new HotspotEntry((int)(x * factor), (int)(y * factor));
        Debug.v("hotspotEntry: %s", hotspotEntry);

        // Without a flashcard state the target still moves but nothing is stored, though the
        // submit button is still refreshed.
        if (mFlashcardAsset.getFlashcardState() != null) {
            mFlashcardAsset.getFlashcardState().setRawAnswerData(hotspotEntry.toString());
        }
        updateSubmitButtonState();
    }

    /**
     * Swipe dismissal is ignored here.
     */
    @Override
    public void onItemDismiss(int position, RecyclerView recyclerView, CoordinatorLayout coordinatorLayout) {
        // no-op
    }

    /**
     * Moves one answer by adjacent swaps so the items between shift by one; moving adapter
     * position 3 to 1 gives indices 2 to 0, and [a, b, c] becomes [c, a, b].
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Map the adapter position to the list index.
        final int offset = getAnswersItemOffset();
        final int fromIndex = fromPosition - offset;
        final int toIndex = toPosition - offset;

        if (fromIndex < toIndex) {
            for (int i = fromIndex; i < toIndex; i++) {
                Collections.swap(mFlashcardAsset.getAnswers(), i, i + 1);
            }
        } else {
            for (int i = fromIndex; i > toIndex; i--) {
                Collections.swap(mFlashcardAsset.getAnswers(), i, i - 1);
            }
        }
        // The full order after each move is serialized into the raw answer data.
        final OrderedResponseEntry orderedResponseEntry = new OrderedResponseEntry(mFlashcardAsset.getAnswers());

        if (mFlashcardAsset.getFlashcardState() != null) {
            mFlashcardAsset.getFlashcardState().setRawAnswerData(orderedResponseEntry.toString());
        }

        // The notification uses adapter positions, not list indices.
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Raises the dragged row while it is held; the holder must be a MultipleChoiceAnswerHolder for
     * the cast.
     */
    @Override
    public void onItemSelected(RecyclerView.ViewHolder viewHolder) {
        ((MultipleChoiceAnswerHolder)viewHolder).answerHolder
                .setElevation(mContext.getResources()
                .getDimensionPixelSize(R.dimen.default_elevation));
    }

    /**
     * Drops the raised elevation back to 0 when the drag ends.
     */
    @Override
    public void onClearView(RecyclerView.ViewHolder viewHolder) {
        ((MultipleChoiceAnswerHolder) viewHolder).answerHolder.setElevation(0);
    }

    /**
     * Status view and correctness are ignored; an empty slot (null answer) gets its click listener
     * cleared, which matters because row views are reused.
     */
    @Override
    public void renderBowtieAnswerRow(@NonNull View answerRow,
                                      @NonNull ImageView answerStatusView,
                                      @Nullable AnswerAsset answerAsset,
                                      @NonNull View.OnClickListener clickListener,
                                      boolean isCorrect) {
        // Front of flashcard is never showing answer status.
        answerRow.setOnClickListener(answerAsset == null ? null : clickListener);
    }

    /**
     * The status icon is hidden because answer status is not shown on these rows.
     */
    @Override
    public void renderDragAndDropAnswerRow(@NonNull View answerRow,
                                           @NonNull ImageView answerStatusView,
                                           @NonNull AnswerAsset answerAsset,
                                           @NonNull View.OnClickListener clickListener) {
        // On the front show the drop cell as clickable.
        answerRow.setOnClickListener(clickListener);
        answerStatusView.setVisibility(View.GONE);
    }

    /**
     * Hides the label and status, then describes the inputs from the first answer's numeric entry,
     * so the answer list must not be empty.
     */
    @Override
    public void renderFractionNumericEntryAnswer(@NonNull FractionNumericEntryAnswerHolder fractionNumericEntryAnswerHolder) {
        Debug.v();

        fractionNumericEntryAnswerHolder.userAnswerLabel.setVisibility(View.GONE);
        fractionNumericEntryAnswerHolder.userAnswerStatus.setVisibility(View.GONE);

        // Overriding the default to show the answer as user input.
        final AnswerNumericEntry answerNumericEntry = mFlashcardAsset.getAnswers().get(0).getAnswerAsNumericEntry();
        fractionNumericEntryAnswerHolder.userAnswerNumerator.setContentDescription(answerNumericEntry.getNumerator());
        fractionNumericEntryAnswerHolder.userAnswerDenominator.setContentDescription(answerNumericEntry.getDenominator());
    }

    /**
     * The WebView sends the tapped segment's identifier, which is parsed as an integer and matched
     * against each answer's sort order; a matching answer's selection is toggled.
     */
    public void renderHighlightQuestion(@NonNull ContentSmartView question) {
        Debug.v();

        final String questionText = Utils.createHighlightQuestion(mFlashcardAsset, true);
        question.setContent(mFlashcardAsset, questionText);

        // Allow links within WebView to be clickable.
        final View renderedView = question.getRenderedView();
        if (renderedView instanceof ContentWebView) {
            ((ContentWebView) renderedView).setWebViewCallback(identifier -> {
                Debug.v("identifier: %s", identifier);
                for (AnswerAsset answerAsset : mFlashcardAsset.getAnswers()) {
                    if (Integer.parseInt(identifier) == answerAsset.getSortOrder()) {
                        // The previous state is kept so the event names the action taken: selected
                        // before means a deselect event.
                        final boolean selected = answerAsset.isSelected();
                        answerAsset.setSelected(!selected);

                        // Display different label depending on the resulting action.
                        final int event = selected ? R.string.event_deselected_highlight_segment : R.string.event_selected_highlight_segment;
                        Analytics.trackEvent(mContext, mContext.getString(event), mAnalyticsProperties);
                    }
                }
                // Runs after every tap, even when no answer matched.
                updateSubmitButtonState();
            });
        }
    }

    /**
     * Each checkbox tap flips one Boolean in the answer's matrix-grid list at optionAssetIndex.
     */
    @Override
    public void renderMatrixGridTableOption(@NonNull MatrixGridAnswerTableHolder.MatrixGridAnswerTableAdapter.CheckboxHolder checkboxHolder,
                                            @NonNull final AnswerAsset answerAsset,
                                            final int optionAssetIndex) {

        // Only the checkbox's own inner adapter is notified, so just that cell is rebound rather
        // than the whole grid row.
        checkboxHolder.itemView.setOnClickListener(view -> {
            final ArrayList<Boolean> selected = answerAsset.getMatrixGridSelected();
            final boolean currentValue = selected.get(optionAssetIndex);
            selected.set(optionAssetIndex, !currentValue);

            updateSubmitButtonState();

            // Refresh just the cells that are changing state.
            if (checkboxHolder.getBindingAdapter() != null) {
                checkboxHolder.getBindingAdapter().notifyItemChanged(checkboxHolder.getBindingAdapterPosition());
            }
        });
    }

    /**
     * Wraps the superclass binding with a minimum height, selection description, hidden styling
     * and a click listener shared by the row and the answer view.
     */
    @Override
    public void renderMultipleChoiceAnswers(@NonNull final MultipleChoiceAnswerHolder holder,
                                            @NonNull final AnswerAsset answerAsset,
                                            final int position, final int offset) {
        super.renderMultipleChoiceAnswers(holder, answerAsset, position, offset);
        Debug.v();

        // Keep the cell at least at its previously measured height.
        holder.itemView.setMinimumHeight(mMinAnswerCellHeights.get(position, 0));
        // The accessibility text tracks the current selection flag.
        holder.answerStatusView.setContentDescription(answerAsset.isSelected() ? "Selected" : "Unselected");

        setupAnswerHiddenState(holder, answerAsset.isHidden());

        final View.OnClickListener clickListener = view -> {
            HapticFeedbackHelper.performHapticFeedback(mContext, HapticFeedbackConstants.KEYBOARD_TAP);

            // In single-answer mode every selected answer is cleared first, including the tapped
            // one, so the toggle below then selects it again; a tap on the already selected answer
            // leaves it selected.
            if (!mIsSata) {
                // Deselect any previously selected answer.
                for (AnswerAsset answerAsset1 : mFlashcardAsset.getAnswers()) {
                    if (answerAsset1.isSelected()) {
                        // Remove the answer selection.
                        answerAsset1.setSelected(false);
                        // An answer's adapter position is its list index plus the offset.
                        notifyItemChanged(mFlashcardAsset.getAnswers().indexOf(answerAsset1) + offset);
                    }
                }
            }

            // Toggle the answer state.
            answerAsset.setSelected(!answerAsset.isSelected());
            // Tapping a struck-out answer brings it back as well as toggling its selection.
            answerAsset.setHidden(false);
            // The current height is saved before rebinding so the redrawn cell cannot shrink; the
            // entry stays for later binds at this position.
            mMinAnswerCellHeights.put(position, holder.itemView.getHeight());
            notifyItemChanged(position);
            updateSubmitButtonState();
        };

        holder.answerHolder.setOnClickListener(clickListener);
        holder.answerView.setOnClickListener(clickListener);
    }

    /**
     * Both branches set the text alpha, so a reused row always gets the alpha that matches its
     * hidden flag.
     */
    private void setupAnswerHiddenState(@NonNull MultipleChoiceAnswerHolder holder, boolean isHidden) {
        holder.answerView.setStrikeThrough(isHidden);
        // The hidden flag is also kept on the row view under the answer_is_hidden key, so the
        // row's state can be read from the view.
        holder.itemView.setTag(R.id.answer_is_hidden, isHidden);
        // Dim the text of eliminated answers.
        if (isHidden) {
            holder.answerView.setTextAlpha(0.6F);
            return;
        }
        holder.answerView.setTextAlpha(1.0F);
    }

    /**
     * Hides the label and status; when no user answer exists the input's description is left as it
     * was.
     */
    @Override
    public void renderNumericEntryAnswer(@NonNull NumericEntryAnswerHolder numericEntryAnswerHolder,
                                         AnswerNumericEntry userAnswer) {
        Debug.v();

        numericEntryAnswerHolder.userAnswerLabel.setVisibility(View.GONE);
        numericEntryAnswerHolder.userAnswerStatus.setVisibility(View.GONE);

        // Overriding the default to show the answer as user input.
        if (userAnswer != null) {
            numericEntryAnswerHolder.userAnswer.setContentDescription(userAnswer.getNumeric());
        }
    }

    /**
     * Every ordered-response row shows the reorder icon; position and sort order are not used
     * here.
     */
    @Override
    public void renderOrderedResponseAnswers(@NonNull ImageView answerStatusView,
                                             int adapterPosition,
                                             int sortOrder) {
        answerStatusView.setImageResource(R.drawable.icon_reorder);
    }

    /**
     * Chooses the question renderer by exact match on the question type string; any other type
     * shows the plain question content.
     */
    @Override
    public void renderQuestion(@NonNull final QuestionHolder holder){
        super.renderQuestion(holder);
        Debug.v();

        switch (mFlashcardAsset.getQuestionType()) {
            case "Highlight":
                renderHighlightQuestion(holder.question);
                break;
            case "Cloze / Dropdown":
                renderClozeDropdownQuestion(holder);
                break;
            default:
                holder.question.setContent(mFlashcardAsset, mFlashcardAsset.getQuestion());
                break;
        }

        // Update accessibility text.
        holder.questionContainer.setContentDescription((mIsSata ? "sata" : "") + mFlashcardAsset.getAnswers().size() + "::" + mFlashcardAsset.getQuestionType());
        // The container's description joins the optional "sata" prefix, the answer count and the
        // type, so three answers of type Highlight give "3::Highlight"; the question gets its id
        // joined to its text.
        holder.question.setContentDescription(mFlashcardAsset.getId() + "::" + mFlashcardAsset.getQuestion());
    }

    /**
     * Answers start at adapter position 1 because the question is at position 0.
     */
    @Override
    public int getAnswersItemOffset() {
        return 1; // one for the question
    }

    @Override
    public boolean hasSelectableAnswers() {
        return true;
    }

    /**
     * With n answers the count is n + 2: the question at 0, answers at 1 to n, and one more row at
     * n + 1.
     */
    @Override
    public int getItemCount() {
        // For the question and answers.
        return 2 + getAnswersItemCount();
    }

    /**
     * Adapter position 3 maps to answer index 2; an empty answer list makes this do nothing.
     */
    public void toggleHideAnswer(int adapterPosition) {
        Debug.v("adapterPosition: %d", adapterPosition);

        final ArrayList<AnswerAsset> answers = mFlashcardAsset.getAnswers();

        if (!answers.isEmpty()) {
            final int index = adapterPosition - getAnswersItemOffset(); // one for the question
            final AnswerAsset answer = answers.get(index);

            // Hiding or unhiding also clears the selection, so an eliminated answer can never stay
            // selected.
            final boolean isHidden = !answer.isHidden();
            answer.setHidden(isHidden);
            HapticFeedbackHelper.performHapticFeedback(mContext, HapticFeedbackConstants.CONTEXT_CLICK);

            // Reset the answer selection when the hidden state changes.
            answer.setSelected(false);

            notifyItemChanged(adapterPosition);
            updateSubmitButtonState();

            // Track the answer being eliminated.
            if (answer.isHidden()) {
                // The elimination event is sent only when the answer becomes hidden, not when it
                // is restored.
                final HashMap<String, String> eventProperties = new HashMap<>();
                eventProperties.put(mContext.getString(R.string.property_asset_id), String.valueOf(answer.getId()));
                eventProperties.put(mContext.getString(R.string.property_answer_choice), answer.getText());
                Analytics.trackEvent(mContext, mContext.getString(R.string.event_eliminated_answer_choice), eventProperties);
            }
        }
    }

    // Utilities

    @Override
    public void updateBowtieColumnData(@NonNull ArrayList<AnswerAsset> columnData,
                                       @NonNull ArrayList<AnswerAsset> answers,
                                       int requiredSelectedAnswers,
                                       boolean include) {
        // Rebuilds the column in place: slots for the required count, a null separator, then the
        // unselected answers; include is not read here.
        final ArrayList<AnswerAsset> correctColumnData = new ArrayList<>();
        final ArrayList<AnswerAsset> incorrectColumnData = new ArrayList<>();

        // Keep any previously selected answers at the same index.
        for (int i = 0; i < requiredSelectedAnswers; i++) {
            correctColumnData.add(null);
            if (columnData.size() > i) {
                final AnswerAsset answerAsset = columnData.get(i);
                if (answerAsset != null && answerAsset.isSelected()) {
                    correctColumnData.set(i, answerAsset);
                }
            }
        }

        // Place selected answers that are not yet listed into the first empty slot.
        for (AnswerAsset answerAsset : answers) {
            if (answerAsset.isSelected()) {
                if (!correctColumnData.contains(answerAsset)) {
                    for (int i = 0; i < correctColumnData.size(); i++) {
                        if (correctColumnData.get(i) == null) {
                            correctColumnData.set(i, answerAsset);
                            break;
                        }
                    }
                }
            } else {
                // Collect the unselected answers.
                incorrectColumnData.add(answerAsset);
            }
        }

        // Clearing must follow the reads above because the same list is both input and output; the
        // example ends as [A, C, null, B].
        columnData.clear();
        columnData.addAll(correctColumnData);

        columnData.add(null);
        columnData.addAll(incorrectColumnData);
    }

    /**
     * For ordered-response cards the starting order is written as the answer at once, so the state
     * holds an order even if the user never drags.
     */
    @Override
    public void updateFlashcard(@NonNull FlashcardAsset flashcardAsset) {
        super.updateFlashcard(flashcardAsset);

        if ("Ordered Response".equals(flashcardAsset.getQuestionType())) {
            final OrderedResponseEntry orderedResponseEntry = new OrderedResponseEntry(flashcardAsset.getAnswers());
            if (flashcardAsset.getFlashcardState() != null) {
                flashcardAsset.getFlashcardState().setRawAnswerData(orderedResponseEntry.toString());
            }
        }
    }

    /**
     * Forwards to the host callback; each answer change in this class ends with a call here.
     */
    @Override
    public void updateSubmitButtonState() {
        if (mSubmitButtonStateCallback != null) {
            mSubmitButtonStateCallback.updateSubmitButtonState();
        }
    }

    /**
     * Matches the answer offset of 1: the question holds position 0.
     */
    @Override
    public int getQuestionIndex() {
        return 0; // always first
    }
}
