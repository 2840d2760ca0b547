/*
 * Turns one flashcard into the rows of a RecyclerView: a question row, answer rows after it, and
 * an optional header, status, explanation and footer that subclasses switch on or off through the
 * boolean row hooks. The index helpers chain each row's position off the one before, so
 * getItemCount, getItemViewType and onBindViewHolder all agree on one layout derived from the
 * card's question type. Block question types get a single answer row whose holder runs its own
 * nested adapter or views, reading and writing the selection flags on the card's AnswerAsset
 * objects or the raw answer data in its FlashcardState. hasSelectableAnswers splits every render
 * path into an editable choosing side and a read-only result side, and every edit ends in
 * updateSubmitButtonState. updateFlashcard must come first: until a card is set the adapter has no
 * rows.
 */
package com.qualadex.android.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.MediaHelper;
import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.databinding.AttachmentBinding;
import com.qualadex.android.databinding.FlashcardBlankTextCompletionAnswerBinding;
import com.qualadex.android.databinding.FlashcardBlankTextCompletionRowBinding;
import com.qualadex.android.databinding.FlashcardBowtieAnswerBinding;
import com.qualadex.android.databinding.FlashcardBowtieAnswerRowBinding;
import com.qualadex.android.databinding.FlashcardBowtieColumnHeaderBinding;
import com.qualadex.android.databinding.FlashcardBowtieTabBinding;
import com.qualadex.android.databinding.FlashcardDragAndDropAnswerBinding;
import com.qualadex.android.databinding.FlashcardDragAndDropAnswerRowBinding;
import com.qualadex.android.databinding.FlashcardDragAndDropColumnHeaderBinding;
import com.qualadex.android.databinding.FlashcardFooterBinding;
import com.qualadex.android.databinding.FlashcardFractionEntryBinding;
import com.qualadex.android.databinding.FlashcardHotspotAnswerBinding;
import com.qualadex.android.databinding.FlashcardMatrixGridCheckboxCellBinding;
import com.qualadex.android.databinding.FlashcardMatrixGridTableBinding;
import com.qualadex.android.databinding.FlashcardMatrixGridTextCellBinding;
import com.qualadex.android.databinding.FlashcardNumericEntryBinding;
import com.qualadex.android.databinding.FlashcardQuestionBinding;
import com.qualadex.android.dialog.CaseDialogFragment;
import com.qualadex.android.model.AnswerAsset;
import com.qualadex.android.model.AnswerNumericEntry;
import com.qualadex.android.model.AssetAssociable;
import com.qualadex.android.model.AttachmentAsset;
import com.qualadex.android.model.CaseAsset;
import com.qualadex.android.model.CategoryAsset;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.FlashcardMetaDataAsset;
import com.qualadex.android.model.FlashcardState;
import com.qualadex.android.model.HotspotAsset;
import com.qualadex.android.model.HotspotEntry;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.TopicAsset;
import com.qualadex.android.ui.ContentSmartView;
import com.qualadex.android.UiHelper;
import com.qualadex.android.viewholder.MultipleChoiceAnswerHolder;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows one flashcard as a list: the question, then its answers, then (for subclasses that want
 * them) the question's statistics, its explanation and a footer. How answers show depends on the
 * question type: one row per answer (multiple choice, select all that apply, ordered response),
 * one block for all of them (bowtie, drag and drop, matrix grid, numeric and fraction entry,
 * hotspot, blank text completion), or none where they are part of the question's text (highlight,
 * cloze).
 * <p>
 * The same rendering serves both sides of a card. A side whose answers can be chosen
 * ({@link #hasSelectableAnswers()}) shows and edits the user's choice in the answers and the
 * card's state; the other side shows what was right and wrong. Subclasses change a piece of the
 * rendering by overriding its render method.
 */
public abstract class FlashcardAdapter extends BaseRecyclerViewAdapter {

    /**
     * View-type ids shared by getItemViewType and onCreateViewHolder. onCreateViewHolder here
     * builds holders only for TYPE_QUESTION, TYPE_ANSWER and TYPE_FOOTER; header, status and
     * explanation rows fall to the empty default holder unless an override handles them. Package
     * visibility lets subclasses in this package switch on the same values.
     */
    static final int TYPE_HEADER = 0;
    static final int TYPE_QUESTION_STATUS = 1;
    static final int TYPE_EXPLANATION = 2;
    static final int TYPE_QUESTION = 3;
    static final int TYPE_ANSWER = 4;
    static final int TYPE_FOOTER = 5;
    /**
     * Any other view type gets an empty holder, for subclasses to replace.
     */
    private static final int TYPE_OTHER = -1;

    /**
     * Used throughout for resources, strings, Glide loads and, through Utils.getActivity, the
     * activity that hosts the case dialog.
     */
    protected final Context mContext;
    /**
     * Created once from the context and reused by every holder and nested adapter to inflate their
     * bindings.
     */
    protected final LayoutInflater mLayoutInflater;
    /**
     * Never null: the constructor puts an empty NavigationItemAsset in place of a null argument,
     * so renderQuestion can hand it to the question info view without a check.
     */
    @NonNull
    protected final NavigationItemAsset mNavigationItemAsset;
    /**
     * Null until statistics arrive through the constructor or updateFlashcardStats; while null,
     * answer rows show no percentage.
     */
    @Nullable
    protected FlashcardMetaDataAsset mFlashcardMetaDataAsset;
    protected HashMap<String, String> mAnalyticsProperties;
    protected final int mCategoryId;
    protected final int mCategoryItemCount;

    /**
     * Null until the first updateFlashcard call. While null getItemCount returns 0 and
     * onBindViewHolder returns at once, which is what lets the render methods and holders
     * dereference it without checks of their own.
     */
    protected FlashcardAsset mFlashcardAsset;
    /**
     * Only passed on to the scenario box together with the card; null is passed through as is.
     */
    @Nullable
    protected CategoryAsset mCategoryAsset;

    /**
     * Whether more than one answer may be chosen.
     */
    protected boolean mIsSata;

    /**
     * Whether the question and its answers are folded away.
     */
    protected boolean mQuestionCollapsed;

    public FlashcardAdapter(@NonNull Context context,
                            @Nullable NavigationItemAsset navigationItemAsset,
                            @Nullable FlashcardMetaDataAsset flashcardMetaDataAsset,
                            @NonNull HashMap<String, String> analyticsProperties,
                            int categoryId,
                            int categoryItemCount) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mNavigationItemAsset = navigationItemAsset != null ? navigationItemAsset : new NavigationItemAsset();
        mFlashcardMetaDataAsset = flashcardMetaDataAsset;
        mAnalyticsProperties = analyticsProperties;
        mCategoryId = categoryId;
        mCategoryItemCount = categoryItemCount;
    }

    // ========================================================================
    // Data
    // ========================================================================

    /**
     * Shows the given card (or its new state).
     */
    public void updateFlashcard(@NonNull FlashcardAsset flashcardAsset) {
        // Replacing the card also replaces what every render path reads, so the SATA flag and the
        // matrix grid selections are settled before notifyDataSetChanged redraws anything.
        mFlashcardAsset = flashcardAsset;
        String questionType = flashcardAsset.getQuestionType();
        // Both SATA variants count as multiple-answer: they get checkbox icons and the select-all
        // label instead of radio buttons.
        mIsSata = "SATA".equals(questionType) || "Single Correct SATA".equals(questionType);

        // Every matrix grid row needs one selection flag per option.
        if ("Matrix Grid".equals(questionType)) {
            // Each matrix grid row's selection list is resized to its option count so the table
            // can index it by option. With 3 options, null becomes [false, false, false], [true]
            // becomes [true, false, false] and [true, false, true, true] is cut to [true, false,
            // true]; a list already of the right size is kept untouched.
            for (AnswerAsset answer : flashcardAsset.getAnswers()) {
                int options = getMatrixGridOptionCount(answer);
                ArrayList<Boolean> selected = answer.getMatrixGridSelected();
                if (selected == null || selected.size() != options) {
                    ArrayList<Boolean> initial = new ArrayList<>();
                    for (int i = 0; i < options; i++) {
                        // Keeps a flag only where it was stored as TRUE at that index; null
                        // entries and indexes past the old list become false.
                        initial.add(selected != null && i < selected.size() && Boolean.TRUE.equals(selected.get(i)));
                    }
                    answer.setMatrixGridSelected(initial);
                }
            }
        }
        // A full refresh, since the row count and the kind of answer holder both depend on the
        // question type, which may differ from the previous card's.
        notifyDataSetChanged();
    }

    /**
     * Shows the card's category (the scenario box reads it).
     */
    public void updateCategory(@NonNull CategoryAsset categoryAsset) {
        // Only the question row reads the category, so only that row is redrawn; before any card
        // is set there are no rows to notify.
        mCategoryAsset = categoryAsset;
        if (mFlashcardAsset != null) {
            notifyItemChanged(getQuestionIndex());
        }
    }

    /**
     * Shows the answer statistics of all users once they have arrived.
     */
    public void updateFlashcardStats(@NonNull RecyclerView recyclerView, @NonNull FlashcardMetaDataAsset metaDataAsset) {
        mFlashcardMetaDataAsset = metaDataAsset;
        // RecyclerView throws IllegalStateException when notified while computing a layout, so
        // during a layout pass the new statistics are stored but not drawn until the next bind.
        // Every row is redrawn because answer rows show per-answer percentages and subclass rows
        // may show more.
        if (mFlashcardAsset != null && !recyclerView.isComputingLayout()) {
            notifyItemRangeChanged(0, getItemCount());
        }
    }

    /**
     * Tells the host that the user's answer changed; the side without choices ignores it.
     */
    public void updateSubmitButtonState() {
    }

    /**
     * Whether the user chooses answers on this side.
     */
    public boolean hasSelectableAnswers() {
        // The base is the result side: answers show as right or wrong and no input is taken. An
        // override returning true turns every render path into its choosing form.
        return false;
    }

    // ========================================================================
    // Positions
    // ========================================================================

    /**
     * Whether a header row comes before the question.
     */
    boolean hasHeaderView() {
        // Subclasses override these row hooks to add or drop rows; the index helpers below read
        // them, so changing one moves the position of every later row.
        return false;
    }

    boolean hasQuestionStatusView() {
        return false;
    }

    boolean hasExplanationView() {
        return false;
    }

    boolean hasFooterView() {
        // The footer is on by default.
        return true;
    }

    /**
     * The number of rows folded away with the question.
     */
    int getCollapsibleItemCount() {
        // In this class one row, the question itself.
        return 1;
    }

    public int getQuestionIndex() {
        // With a header the question is at position 1, else at 0.
        return hasHeaderView() ? 1 : 0;
    }

    public int getAnswersItemOffset() {
        // The first answer row comes right after the question.
        return getQuestionIndex() + 1;
    }

    /**
     * The number of answer rows: one per answer, one for a block of answers, or none.
     */
    public int getAnswersItemCount() {
        // Zero while no card is set, so the index chain still resolves. Highlight and cloze cards
        // get no answer rows at all.
        if (mFlashcardAsset == null || isInlineType()) {
            return 0;
        }
        if (isBlockType()) {
            return 1;
        }
        // Row-per-answer types: one row for each AnswerAsset in the card's order, which ordered
        // response answers rely on to score their place.
        return mFlashcardAsset.getAnswers().size();
    }

    private int getQuestionStatusIndex() {
        // The status, explanation and footer indexes each add one for every optional row present
        // before them. Example: no header and four multiple choice answers put the question at 0
        // and answers at 1 to 4; with no status or explanation view the status, explanation and
        // footer indexes are all 5, the footer sits at 5 and getItemCount is 6.
        return getAnswersItemOffset() + getAnswersItemCount();
    }

    private int getExplanationIndex() {
        return getQuestionStatusIndex() + (hasQuestionStatusView() ? 1 : 0);
    }

    private int getFooterIndex() {
        return getExplanationIndex() + (hasExplanationView() ? 1 : 0);
    }

    @Override
    public int getItemCount() {
        if (mFlashcardAsset == null) {
            return 0;
        }
        // Without a card there are no rows at all, not even a footer.
        return getFooterIndex() + (hasFooterView() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in row order and each optional row is tested for presence before its
        // index, since absent rows share their index with the next one; in the example above
        // position 5 matches only the footer.
        int answersOffset = getAnswersItemOffset();
        if (hasHeaderView() && position == 0) {
            return TYPE_HEADER;
        } else if (position == getQuestionIndex()) {
            return TYPE_QUESTION;
        } else if (position >= answersOffset && position < answersOffset + getAnswersItemCount()) {
            return TYPE_ANSWER;
        } else if (hasQuestionStatusView() && position == getQuestionStatusIndex()) {
            return TYPE_QUESTION_STATUS;
        } else if (hasExplanationView() && position == getExplanationIndex()) {
            return TYPE_EXPLANATION;
        } else if (hasFooterView() && position == getFooterIndex()) {
            return TYPE_FOOTER;
        }
        // Reached only when a subclass counts more rows than these; such rows get an empty holder.
        return TYPE_OTHER;
    }

    // ========================================================================
    // Question types
    // ========================================================================

    @Nullable
    protected String getQuestionType() {
        // Null without a card, which makes every type test below false and sends the card down the
        // row-per-answer path.
        return mFlashcardAsset != null ? mFlashcardAsset.getQuestionType() : null;
    }

    /**
     * Types whose answers all show in one block.
     */
    private boolean isBlockType() {
        String type = getQuestionType();
        // Exact, case-sensitive matches against the card's type string; any type not listed here
        // or in isInlineType gets one multiple choice row per answer.
        return "Bowtie".equals(type) || "Drag and Drop".equals(type) || "Matrix Grid".equals(type)
                || "Numeric Entry".equals(type) || "Fractional Numeric Entry".equals(type)
                || "Hotspot".equals(type) || "Blank Text Completion".equals(type);
    }

    /**
     * Types whose answers are part of the question's text.
     */
    private boolean isInlineType() {
        String type = getQuestionType();
        return "Highlight".equals(type) || "Cloze / Dropdown".equals(type);
    }

    // ========================================================================
    // Holders
    // ========================================================================

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // All answer holders share TYPE_ANSWER; createAnswerHolder picks their class from the
        // current card's question type.
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case TYPE_QUESTION:
                holder = new QuestionHolder(FlashcardQuestionBinding.inflate(mLayoutInflater, parent, false));
                break;
            case TYPE_ANSWER:
                holder = createAnswerHolder(parent);
                break;
            case TYPE_FOOTER:
                FlashcardFooterBinding footerBinding = FlashcardFooterBinding.inflate(mLayoutInflater, parent, false);
                // The footer only keeps the last answer clear of the buttons below the list.
                footerBinding.viewAllComments.setVisibility(View.GONE);
                // At least one target size tall, so the footer keeps that much space after the
                // last answer.
                footerBinding.getRoot().setMinimumHeight(mContext.getResources().getDimensionPixelSize(R.dimen.target_size));
                holder = new RecyclerView.ViewHolder(footerBinding.getRoot()) {};
                break;
            default:
                // An empty View so an unhandled type still yields a valid holder; onBindViewHolder
                // binds nothing into it.
                holder = new RecyclerView.ViewHolder(new View(parent.getContext())) {};
                break;
        }
        // Every holder created is also recorded in the base adapter's list through a
        // WeakReference, so the list does not keep the views alive once RecyclerView drops them.
        mWeakReferenceViewHolders.add(new WeakReference<>(holder));
        return holder;
    }

    @NonNull
    private RecyclerView.ViewHolder createAnswerHolder(@NonNull ViewGroup parent) {
        String type = getQuestionType();
        // Block types get one holder class each; the string tests match those in isBlockType, so
        // each block type lands on its own holder.
        if ("Bowtie".equals(type)) {
            return new BowtieAnswerHolder(FlashcardBowtieAnswerBinding.inflate(mLayoutInflater, parent, false));
        } else if ("Drag and Drop".equals(type)) {
            return new DragAndDropAnswerHolder(FlashcardDragAndDropAnswerBinding.inflate(mLayoutInflater, parent, false));
        } else if ("Matrix Grid".equals(type)) {
            return new MatrixGridAnswerTableHolder(FlashcardMatrixGridTableBinding.inflate(mLayoutInflater, parent, false));
        } else if ("Numeric Entry".equals(type)) {
            return new NumericEntryAnswerHolder(FlashcardNumericEntryBinding.inflate(mLayoutInflater, parent, false));
        } else if ("Fractional Numeric Entry".equals(type)) {
            return new FractionNumericEntryAnswerHolder(FlashcardFractionEntryBinding.inflate(mLayoutInflater, parent, false));
        } else if ("Hotspot".equals(type)) {
            return new HotSpotHolder(FlashcardHotspotAnswerBinding.inflate(mLayoutInflater, parent, false));
        } else if ("Blank Text Completion".equals(type)) {
            return new BlankTextCompletionAnswerHolder(FlashcardBlankTextCompletionAnswerBinding.inflate(mLayoutInflater, parent, false));
        }
        // Multiple choice, SATA, ordered response and any unlisted type share the plain answer row
        // layout.
        return new MultipleChoiceAnswerHolder(mLayoutInflater.inflate(R.layout.flashcard_multiple_choice_answer_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Guards a bind that arrives after the adapter was created but before updateFlashcard.
        if (mFlashcardAsset == null) {
            return;
        }
        if (holder instanceof QuestionHolder) {
            renderQuestion((QuestionHolder) holder);
        } else if (holder instanceof MultipleChoiceAnswerHolder) {
            // Turns the adapter position into an index into the card's answers; the bounds check
            // skips a row whose answer no longer exists, such as a stale bind after a card with
            // more answers.
            int index = position - getAnswersItemOffset();
            ArrayList<AnswerAsset> answers = mFlashcardAsset.getAnswers();
            if (index >= 0 && index < answers.size()) {
                AnswerAsset answer = answers.get(index);
                renderMultipleChoiceAnswers((MultipleChoiceAnswerHolder) holder, answer, position, getAnswersItemOffset());
                // Ordered response answers first get the normal rendering, then their status icon
                // is replaced with the in-place mark, so this has to run after
                // renderMultipleChoiceAnswers.
                if ("Ordered Response".equals(getQuestionType())) {
                    renderOrderedResponseAnswers(((MultipleChoiceAnswerHolder) holder).answerStatusView, position, answer.getCorrectOrder());
                }
            }
        } else if (holder instanceof BowtieAnswerHolder) {
            ((BowtieAnswerHolder) holder).bind();
        } else if (holder instanceof DragAndDropAnswerHolder) {
            ((DragAndDropAnswerHolder) holder).bind();
        } else if (holder instanceof MatrixGridAnswerTableHolder) {
            ((MatrixGridAnswerTableHolder) holder).bind();
        } else if (holder instanceof NumericEntryAnswerHolder) {
            ((NumericEntryAnswerHolder) holder).bind();
        } else if (holder instanceof FractionNumericEntryAnswerHolder) {
            ((FractionNumericEntryAnswerHolder) holder).bind();
        } else if (holder instanceof HotSpotHolder) {
            ((HotSpotHolder) holder).bind();
        } else if (holder instanceof BlankTextCompletionAnswerHolder) {
            ((BlankTextCompletionAnswerHolder) holder).bind();
        }
    }

    // ========================================================================
    // Question
    // ========================================================================

    /**
     * Shows everything about the question but its text, which each side sets in its own way.
     */
    public void renderQuestion(@NonNull QuestionHolder holder) {
        // Every part is set or reset on each bind because the same holder is reused across cards;
        // the question text itself is left to the subclass override that calls this.
        FlashcardQuestionBinding binding = holder.binding;

        binding.questionInfoView.setData(mNavigationItemAsset, mFlashcardMetaDataAsset, 0, 0);

        binding.scenarioBox.setScenarioBox(mFlashcardAsset.getScenarioBox(), mCategoryAsset, mFlashcardAsset);
        // Hidden when the card has no scenario box, after the box has still been given the null
        // value.
        binding.scenarioBox.setVisibility(mFlashcardAsset.getScenarioBox() != null ? View.VISIBLE : View.GONE);

        // The select-all label appears only on the choosing side of a SATA card.
        binding.selectAllThatApply.setVisibility(mIsSata && hasSelectableAnswers() ? View.VISIBLE : View.GONE);

        // The highlight legend is cleared as well as hidden when not needed, so a recycled holder
        // never keeps a previous card's legend.
        boolean highlight = "Highlight".equals(getQuestionType()) && hasSelectableAnswers();
        binding.highlightAnswerLegend.setText(highlight ? mContext.getString(R.string.flashcard_highlight_legend) : null);
        binding.highlightAnswerLegend.setVisibility(highlight ? View.VISIBLE : View.GONE);

        // The associations view receives the card's associables with the question context and the
        // card id.
        binding.associationsHolder.setAssociations(mFlashcardAsset.getAssetAssociables(), "question", mFlashcardAsset.getId(), null);

        // The question's attachments, a row each.
        binding.attachmentsHolder.removeAllViews();
        // Attachment rows are rebuilt from scratch each bind; the removal before it prevents
        // duplicates when the row is bound again.
        for (AttachmentAsset attachment : mFlashcardAsset.getAttachments()) {
            binding.attachmentsHolder.addView(createAttachmentView(binding.attachmentsHolder, attachment));
        }
        binding.attachmentsHolder.setVisibility(binding.attachmentsHolder.getChildCount() > 0 ? View.VISIBLE : View.GONE);

        // An association shown embedded before the question's buttons: a topic's content or an
        // attachment's row.
        binding.embedBeforeHolder.removeAllViews();
        // Looks only at associations for the question context shown as embed_before, both compared
        // ignoring case. An attachment becomes an attachment row and a topic becomes a content
        // view; any other kind adds nothing.
        for (AssetAssociable associable : mFlashcardAsset.getAssetAssociables()) {
            if ("question".equalsIgnoreCase(associable.getAssetAssociationAssetAContext())
                    && "embed_before".equalsIgnoreCase(associable.getAssetAssociationDisplayType())) {
                if (associable instanceof AttachmentAsset) {
                    binding.embedBeforeHolder.addView(createAttachmentView(binding.embedBeforeHolder, (AttachmentAsset) associable));
                } else if (associable instanceof TopicAsset) {
                    ContentSmartView content = new ContentSmartView(mContext);
                    content.setContent(null, ((TopicAsset) associable).getContent());
                    binding.embedBeforeHolder.addView(content);
                }
                // Stops at the first matching association even when it added no view, so at most
                // one item is embedded.
                break;
            }
        }
        binding.embedBeforeHolder.setVisibility(binding.embedBeforeHolder.getChildCount() > 0 ? View.VISIBLE : View.GONE);

        // The exhibit button opens the question's exhibits, or else its case.
        final ArrayList<TopicAsset> exhibitTopics = mFlashcardAsset.getExhibitTopics();
        // The exhibits, case and id are captured as finals so the click listener uses this card's
        // values even after the adapter moves on to another card.
        final CaseAsset caseAsset = mFlashcardAsset.getCaseAsset();
        final int flashcardId = mFlashcardAsset.getId();
        binding.btnExhibit.setVisibility(!exhibitTopics.isEmpty() || caseAsset != null ? View.VISIBLE : View.GONE);
        // Exhibits win over the case: both the label and the click prefer the exhibit tab activity
        // when any exhibit topic exists.
        binding.btnExhibit.setText(!exhibitTopics.isEmpty() ? R.string.flashcard_exhibits : R.string.flashcard_case);
        binding.btnExhibit.setOnClickListener(v -> {
            if (!exhibitTopics.isEmpty()) {
                FragmentFactory.startExhibitTabActivity(mContext, flashcardId, exhibitTopics);
            } else if (caseAsset != null && Utils.getActivity(mContext) instanceof FragmentActivity) {
                CaseDialogFragment.newInstance(caseAsset, String.valueOf(flashcardId)).show((FragmentActivity) Utils.getActivity(mContext));
            }
        });
    }

    /**
     * An attachment's row: its thumbnail, a play mark for audio and video, and its title; a tap
     * opens it.
     */
    @NonNull
    private View createAttachmentView(@NonNull ViewGroup parent, @NonNull AttachmentAsset attachment) {
        // Inflated unattached; the caller adds it to the holder it passes as parent.
        AttachmentBinding attachmentBinding = AttachmentBinding.inflate(mLayoutInflater, parent, false);
        // Falls back to the attachment's name when the display title is null or empty.
        attachmentBinding.attachmentDescription.setText(!TextUtils.isEmpty(attachment.getDisplayTitle()) ? attachment.getDisplayTitle() : attachment.getName());
        attachmentBinding.attachmentPlay.setVisibility(MediaHelper.isAttachmentMediaTypeAudioVideo(attachment) ? View.VISIBLE : View.GONE);
        // Loads the small preserved-ratio image URL through Glide into the thumbnail.
        Glide.with(mContext).load(attachment.getSmallPreservedRatioUrl()).into(attachmentBinding.attachmentThumb);
        // The false argument is passed unchanged to Utils.openAttachment on each tap.
        attachmentBinding.attachmentClickable.setOnClickListener(v -> Utils.openAttachment(mContext, attachment, false));
        return attachmentBinding.getRoot();
    }

    // ========================================================================
    // Answers in rows
    // ========================================================================

    /**
     * Shows one answer row: on the choosing side its choice, otherwise whether it was right, its
     * rationale and how many users chose it.
     */
    public void renderMultipleChoiceAnswers(@NonNull MultipleChoiceAnswerHolder holder,
                                            @NonNull AnswerAsset answerAsset,
                                            int position, int offset) {
        // Strike-through, alpha and its icon are reset on every bind so a recycled row starts
        // plain.
        holder.answerView.setContent(answerAsset, answerAsset.getRawContent());
        holder.answerView.setStrikeThrough(false);
        holder.answerView.setTextAlpha(1.0F);
        holder.strikethroughIcon.setVisibility(View.GONE);

        // Choosing side: the icon reflects the answer's selected flag, a checkbox for SATA and a
        // radio otherwise, while the rationale, its expander and the statistics stay hidden. The
        // return skips all result rendering.
        if (hasSelectableAnswers()) {
            holder.answerStatusView.setImageResource(mIsSata ? R.drawable.ic_checkbox_answer_status : R.drawable.ic_radio_selector);
            holder.answerStatusView.setSelected(answerAsset.isSelected());
            holder.answerRationaleView.setVisibility(View.GONE);
            holder.answerRationaleExpand.setVisibility(View.GONE);
            holder.answerStat.setVisibility(View.GONE);
            return;
        }

        // Result side: the icon shows right, wrong or not chosen, and the view's selected state is
        // cleared since the icon itself now carries the result.
        setResultIcon(holder.answerStatusView, answerAsset.getCorrect(), answerAsset.isSelected());
        holder.answerStatusView.setSelected(false);

        // Share of all users who chose this answer.
        String stat = null;
        // A share is looked up only when at least one user answered. The first stat whose answer
        // id matches gives the text, formatted with R.string.value_percent from its percentage;
        // with no match the stat stays null and its view is hidden.
        if (mFlashcardMetaDataAsset != null && mFlashcardMetaDataAsset.num_answered > 0) {
            for (FlashcardMetaDataAsset.AnswerStat answerStat : mFlashcardMetaDataAsset.answer_stats) {
                if (answerStat.answer_id == answerAsset.getId()) {
                    stat = mContext.getString(R.string.value_percent, String.valueOf(answerStat.percentage));
                    break;
                }
            }
        }
        holder.answerStat.setText(stat);
        holder.answerStat.setVisibility(stat != null ? View.VISIBLE : View.GONE);

        // An answer without rationale text gets empty content and is hidden; with rationale, its
        // visibility is left to UiHelper.setExpandedContentVisibility just below.
        if (!TextUtils.isEmpty(answerAsset.getRawRationale())) {
            holder.answerRationaleView.setContent(answerAsset, answerAsset.getRawRationale());
        } else {
            holder.answerRationaleView.setContent(answerAsset, "");
            holder.answerRationaleView.setVisibility(View.GONE);
        }
        // Applies the collapsed state (false) and installs the expand click, both through
        // UiHelper.
        UiHelper.setExpandedContentVisibility(mContext, holder, answerAsset, false);
        UiHelper.setAnswerExpandClickListener(mContext, holder, answerAsset);
    }

    /**
     * Marks an ordered answer by whether the user put it in its place (the answer's correct place,
     * from 1).
     */
    public void renderOrderedResponseAnswers(@NonNull ImageView answerStatusView, int adapterPosition, int sortOrder) {
        // The row's place counted from 1 is compared with the answer's correct order. With answers
        // starting at position 1, the row at position 3 is place 3, so an answer whose correct
        // order is 3 shows the correct mark and any other value the incorrect one.
        boolean inPlace = adapterPosition - getAnswersItemOffset() + 1 == sortOrder;
        answerStatusView.setImageResource(inPlace ? R.drawable.ic_radio_correct : R.drawable.ic_radio_incorrect);
        answerStatusView.setContentDescription(mContext.getString(inPlace ? R.string.correct : R.string.incorrect));
    }

    /**
     * A right answer the user chose or missed shows as right, a wrong one the user chose as wrong,
     * any other as not chosen.
     */
    private void setResultIcon(@NonNull ImageView icon, boolean correct, boolean selected) {
        // Example: a right answer shows correct whether chosen or not, a wrong chosen one shows
        // incorrect, and a wrong unchosen one shows the plain radio with no content description.
        if (correct) {
            icon.setImageResource(R.drawable.ic_radio_correct);
            icon.setContentDescription(mContext.getString(R.string.correct));
        } else if (selected) {
            icon.setImageResource(R.drawable.ic_radio_incorrect);
            icon.setContentDescription(mContext.getString(R.string.incorrect));
        } else {
            icon.setImageResource(R.drawable.ic_radio_unselected);
            icon.setContentDescription(null);
        }
    }

    // ========================================================================
    // Bowtie
    // ========================================================================

    /**
     * Fills a bowtie column's list: first a place for each answer to choose (the chosen answer or
     * null while free), then a null separator and, with include, the answers not chosen.
     */
    public void updateBowtieColumnData(@NonNull ArrayList<AnswerAsset> columnData,
                                       @NonNull ArrayList<AnswerAsset> answers,
                                       int requiredSelectedAnswers,
                                       boolean include) {
        // Example: answers A (chosen), B, C and D with two to choose give [A, null] on the result
        // side, and with include on the choosing side [A, null, null, B, C, D]: a filled place, a
        // free place, the separator the column adapter turns into a header, then the rest.
        ArrayList<AnswerAsset> selected = new ArrayList<>();
        ArrayList<AnswerAsset> others = new ArrayList<>();
        for (AnswerAsset answer : answers) {
            (answer.isSelected() ? selected : others).add(answer);
        }
        // The list is cleared and refilled in place, since the column adapter keeps reading the
        // same list object.
        columnData.clear();
        columnData.addAll(selected);
        while (columnData.size() < requiredSelectedAnswers) {
            columnData.add(null);
        }
        if (include) {
            columnData.add(null);
            columnData.addAll(others);
        }
    }

    /**
     * Shows a bowtie answer on the result side: right or wrong, not clickable.
     */
    public void renderBowtieAnswerRow(@NonNull View answerRow,
                                      @NonNull ImageView answerStatusView,
                                      @Nullable AnswerAsset answerAsset,
                                      @NonNull View.OnClickListener clickListener,
                                      boolean isCorrect) {
        // Clicks are cleared first so a recycled row keeps no old listener; in this class the row
        // is not clickable on either side, and a null place hides its status icon.
        answerRow.setOnClickListener(null);
        answerRow.setClickable(false);
        if (answerAsset == null) {
            answerStatusView.setVisibility(View.GONE);
        } else {
            answerStatusView.setVisibility(View.VISIBLE);
            // The correct and incorrect icons each come with a matching content description.
            answerStatusView.setImageResource(isCorrect ? R.drawable.ic_radio_correct : R.drawable.ic_radio_incorrect);
            answerStatusView.setContentDescription(mContext.getString(isCorrect ? R.string.correct : R.string.incorrect));
        }
    }

    /**
     * One column of a bowtie question: the answers of one drop-down identifier.
     */
    static class BowtieColumn {
        /**
         * The title shown on the column's tab; answers holds the column's AnswerAssets in card
         * order, and columnData is the display list the column adapter draws, rebuilt by
         * updateColumns.
         */
        final String title;
        final ArrayList<AnswerAsset> answers = new ArrayList<>();
        final ArrayList<AnswerAsset> columnData = new ArrayList<>();

        BowtieColumn(String title) {
            this.title = title;
        }

        /**
         * The number of answers to choose: the number of right ones, at least one.
         */
        int getRequired() {
            // Example: a column with two right answers needs two chosen; one with none still needs
            // one, so every column has at least one place.
            int required = 0;
            for (AnswerAsset answer : answers) {
                if (answer.getCorrect()) {
                    required++;
                }
            }
            return Math.max(1, required);
        }

        /**
         * Counts chosen answers in the whole column, not only those shown.
         */
        int getSelectedCount() {
            int selected = 0;
            for (AnswerAsset answer : answers) {
                if (answer.isSelected()) {
                    selected++;
                }
            }
            return selected;
        }
    }

    /**
     * A bowtie question: a tab per column, the list of the chosen tab below. On the result side
     * the user may switch between their answer and the correct one.
     */
    public class BowtieAnswerHolder extends RecyclerView.ViewHolder {

        /**
         * The holder keeps its columns, chosen tab and answer toggle across binds; bind rebuilds
         * the columns from the current card.
         */
        final FlashcardBowtieAnswerBinding binding;
        final ArrayList<BowtieColumn> columns = new ArrayList<>();
        final BowtieColumnAdapter columnAdapter = new BowtieColumnAdapter();
        /**
         * Index of the shown column; bind resets it to 0 when the new card has fewer columns.
         */
        int selectedColumn;
        /**
         * Result side only: true shows each column's right answers, false the user's answers.
         */
        boolean showCorrectAnswer;

        BowtieAnswerHolder(@NonNull FlashcardBowtieAnswerBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // Nested scrolling is off so the inner list moves with the outer flashcard list.
            binding.bowtieRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            binding.bowtieRecyclerView.setNestedScrollingEnabled(false);
            binding.bowtieRecyclerView.setAdapter(columnAdapter);
            // Switching tab only changes which column the inner adapter reads; the column data
            // itself is untouched.
            binding.tabsHolder.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    selectedColumn = tab.getPosition();
                    columnAdapter.notifyDataSetChanged();
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
            binding.yourAnswer.setText(R.string.flashcard_your_answer);
            binding.correctAnswer.setText(R.string.flashcard_correct_answer);
            // The two toggle buttons set showCorrectAnswer; only the result side shows them.
            binding.yourAnswer.setOnClickListener(view -> showCorrectAnswer(false));
            binding.correctAnswer.setOnClickListener(view -> showCorrectAnswer(true));
        }

        void bind() {
            // Columns in the order their identifiers first appear, titled by the card's headers.
            LinkedHashMap<String, BowtieColumn> byIdentifier = new LinkedHashMap<>();
            // Groups answers by drop-down identifier, the LinkedHashMap keeping the order in which
            // identifiers first appear. The n-th column takes the n-th column header, else its
            // identifier. Example: identifiers x, y, x, z with headers [Cause, Effect] give
            // columns Cause, Effect and z.
            ArrayList<String> headers = mFlashcardAsset.getColumnHeaders();
            for (AnswerAsset answer : mFlashcardAsset.getAnswers()) {
                // A null identifier groups with the empty one.
                String identifier = answer.getDropDownIdentifier() != null ? answer.getDropDownIdentifier() : "";
                BowtieColumn column = byIdentifier.get(identifier);
                if (column == null) {
                    int index = byIdentifier.size();
                    String title = headers != null && index < headers.size() ? headers.get(index) : identifier;
                    column = new BowtieColumn(title);
                    byIdentifier.put(identifier, column);
                }
                column.answers.add(answer);
            }
            columns.clear();
            columns.addAll(byIdentifier.values());
            // Keeps the chosen tab across binds as long as it still exists.
            if (selectedColumn >= columns.size()) {
                selectedColumn = 0;
            }

            // The answer toggle shows only on the result side.
            binding.toggleGroup.setVisibility(hasSelectableAnswers() ? View.GONE : View.VISIBLE);
            updateColumns();

            // Tabs are rebuilt each bind with a custom view per column; addTab with the selected
            // flag marks the remembered column, which can run the listener above and set
            // selectedColumn to that same index.
            binding.tabsHolder.removeAllTabs();
            for (int i = 0; i < columns.size(); i++) {
                TabLayout.Tab tab = binding.tabsHolder.newTab();
                FlashcardBowtieTabBinding tabBinding = FlashcardBowtieTabBinding.inflate(mLayoutInflater, binding.tabsHolder, false);
                tabBinding.tabText.setText(columns.get(i).title);
                tab.setCustomView(tabBinding.getRoot());
                binding.tabsHolder.addTab(tab, i == selectedColumn);
            }
            // Icons are set only after all tabs exist, since updateTabIcons walks the tab views.
            updateTabIcons();
            columnAdapter.notifyDataSetChanged();
        }

        private void showCorrectAnswer(boolean correct) {
            // Marks the pressed toggle as selected and rebuilds the column data for the chosen
            // view.
            showCorrectAnswer = correct;
            binding.yourAnswer.setSelected(!correct);
            binding.correctAnswer.setSelected(correct);
            updateColumns();
            columnAdapter.notifyDataSetChanged();
        }

        void updateColumns() {
            for (BowtieColumn column : columns) {
                // Result side with the correct view on: the list is just the right answers.
                // Otherwise it is the padded selection list, with the separator and remaining
                // answers only on the choosing side.
                if (!hasSelectableAnswers() && showCorrectAnswer) {
                    column.columnData.clear();
                    for (AnswerAsset answer : column.answers) {
                        if (answer.getCorrect()) {
                            column.columnData.add(answer);
                        }
                    }
                } else {
                    updateBowtieColumnData(column.columnData, column.answers, column.getRequired(), hasSelectableAnswers());
                }
            }
        }

        /**
         * A column's tab is ticked once all its answers are chosen (on the result side: chosen
         * right).
         */
        void updateTabIcons() {
            // Walks tabs and columns in step and skips a tab without a custom view.
            for (int i = 0; i < columns.size() && i < binding.tabsHolder.getTabCount(); i++) {
                TabLayout.Tab tab = binding.tabsHolder.getTabAt(i);
                View customView = tab != null ? tab.getCustomView() : null;
                if (customView == null) {
                    continue;
                }
                BowtieColumn column = columns.get(i);
                ImageView icon = FlashcardBowtieTabBinding.bind(customView).tabIcon;
                // Choosing side: the check icon turns selected once the column has as many chosen
                // answers as it needs.
                if (hasSelectableAnswers()) {
                    icon.setImageResource(R.drawable.ic_check_status);
                    icon.setSelected(column.getSelectedCount() >= column.getRequired());
                } else {
                    // Result side: a column counts as right only when every answer's chosen flag
                    // matches its correct flag, so one missed or extra choice marks it wrong.
                    boolean right = true;
                    for (AnswerAsset answer : column.answers) {
                        right &= answer.getCorrect() == answer.isSelected();
                    }
                    icon.setImageResource(right ? R.drawable.ic_radio_correct : R.drawable.ic_radio_incorrect);
                }
            }
        }

        /**
         * Chooses or un-chooses an answer of the shown column. A full column of one answer swaps
         * the chosen answer; a full column of more takes no more until one is un-chosen.
         */
        void onAnswerClicked(@NonNull AnswerAsset answer) {
            // Acts on the shown column, whose display list the tapped answer came from.
            BowtieColumn column = columns.get(selectedColumn);
            if (answer.isSelected()) {
                answer.setSelected(false);
            } else if (column.getSelectedCount() < column.getRequired()) {
                // A free place: the answer is simply chosen.
                answer.setSelected(true);
            } else if (column.getRequired() == 1) {
                // Example: a column needing one answer with A chosen; tapping B un-chooses every
                // answer, then chooses B.
                for (AnswerAsset other : column.answers) {
                    other.setSelected(false);
                }
                answer.setSelected(true);
            } else {
                // A full column needing two or more ignores the tap, with no redraw and no submit
                // update.
                return;
            }
            // After any change the column data, tab icons and list are refreshed, then the host is
            // told the answer changed.
            updateColumns();
            updateTabIcons();
            columnAdapter.notifyDataSetChanged();
            updateSubmitButtonState();
        }

        /**
         * The shown column: the chosen places, a "choose from" header and the other answers.
         */
        class BowtieColumnAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

            /**
             * Row types of the inner list: answer places and the single choose-from header.
             */
            private static final int TYPE_ANSWER_ROW = 0;
            private static final int TYPE_COLUMN_HEADER = 1;

            /**
             * Reads the shown column; zero when the card has no columns.
             */
            private int getRequired() {
                return columns.isEmpty() ? 0 : columns.get(selectedColumn).getRequired();
            }

            @Override
            public int getItemCount() {
                // With no columns the list is empty, so nothing indexes into columns.
                return columns.isEmpty() ? 0 : columns.get(selectedColumn).columnData.size();
            }

            @Override
            public int getItemViewType(int position) {
                // On the choosing side the separator sits right after the places. Example: two
                // places put the header at position 2. The result side has no separator.
                boolean separator = hasSelectableAnswers() && position == getRequired();
                return separator ? TYPE_COLUMN_HEADER : TYPE_ANSWER_ROW;
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                if (viewType == TYPE_COLUMN_HEADER) {
                    FlashcardBowtieColumnHeaderBinding headerBinding = FlashcardBowtieColumnHeaderBinding.inflate(mLayoutInflater, parent, false);
                    headerBinding.columnHeader.setText(R.string.flashcard_choose_from);
                    return new RecyclerView.ViewHolder(headerBinding.getRoot()) {};
                }
                FlashcardBowtieAnswerRowBinding rowBinding = FlashcardBowtieAnswerRowBinding.inflate(mLayoutInflater, parent, false);
                RecyclerView.ViewHolder rowHolder = new RecyclerView.ViewHolder(rowBinding.getRoot()) {};
                // The row binding rides on the item view's tag so onBindViewHolder can reach it
                // without a holder class of its own.
                rowHolder.itemView.setTag(rowBinding);
                return rowHolder;
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // The header's text is set when it is created, so binding it does nothing.
                if (getItemViewType(position) != TYPE_ANSWER_ROW) {
                    return;
                }
                FlashcardBowtieAnswerRowBinding rowBinding = (FlashcardBowtieAnswerRowBinding) holder.itemView.getTag();
                AnswerAsset answer = columns.get(selectedColumn).columnData.get(position);
                // A null entry is an empty place and its text is cleared. Content is parsed as
                // HTML, an absent one as empty.
                rowBinding.answerView.setText(answer != null ? Html.fromHtml(answer.getRawContent() != null ? answer.getRawContent() : "", Html.FROM_HTML_MODE_COMPACT) : null);
                rowBinding.answerHolder.setSelected(answer != null && answer.isSelected());
                // In the correct-answer view every shown answer is a right one, so it counts as
                // right; otherwise an answer is right when chosen and correct agree. A null place
                // is never right.
                boolean isCorrect = answer != null && (showCorrectAnswer || answer.getCorrect() == answer.isSelected());
                renderBowtieAnswerRow(rowBinding.answerHolder, rowBinding.answerStatusView, answer,
                        view -> {
                            if (answer != null) {
                                onAnswerClicked(answer);
                            }
                        },
                        isCorrect);
            }
        }
    }

    // ========================================================================
    // Drag and drop
    // ========================================================================

    /**
     * Shows a drag and drop answer on the result side: whether it ended in its right column.
     */
    public void renderDragAndDropAnswerRow(@NonNull View answerRow,
                                           @NonNull ImageView answerStatusView,
                                           @NonNull AnswerAsset answerAsset,
                                           @NonNull View.OnClickListener clickListener) {
        // Clicks are cleared on each bind; the status icon then shows whether chosen agrees with
        // correct.
        answerRow.setOnClickListener(null);
        answerRow.setClickable(false);
        // An answer belongs on the right exactly when it is correct, so it is right when its
        // chosen flag equals its correct flag.
        boolean right = answerAsset.getCorrect() == answerAsset.isSelected();
        answerStatusView.setVisibility(View.VISIBLE);
        answerStatusView.setImageResource(right ? R.drawable.ic_radio_correct : R.drawable.ic_radio_incorrect);
        answerStatusView.setContentDescription(mContext.getString(right ? R.string.correct : R.string.incorrect));
    }

    /**
     * A drag and drop question: two columns, the answers not moved on the left and the moved ones
     * (the chosen ones) on the right. Tapping an answer moves it to the other column.
     */
    public class DragAndDropAnswerHolder extends RecyclerView.ViewHolder {

        /**
         * The grid adapter is created once per holder and rebuilt on every bind.
         */
        final FlashcardDragAndDropAnswerBinding binding;
        final GridAdapter gridAdapter = new GridAdapter();

        DragAndDropAnswerHolder(@NonNull FlashcardDragAndDropAnswerBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // Two spans: each row of cells is one left and one right cell.
            binding.gridRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
            binding.gridRecyclerView.setNestedScrollingEnabled(false);
            binding.gridRecyclerView.setAdapter(gridAdapter);
        }

        void bind() {
            gridAdapter.rebuild();
        }

        class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

            private static final int TYPE_COLUMN_HEADER = 0;
            private static final int TYPE_ANSWER_CELL = 1;
            private static final int TYPE_EMPTY_CELL = 2;

            /**
             * Header cells, then row after row of a left and a right cell; null for an empty cell.
             */
            private final ArrayList<Object> cells = new ArrayList<>();

            /**
             * Splits answers by chosen flag and lays them out row by row. Example: three unchosen
             * and one chosen answer with headers [Options, Group A, Group B] give cells Options,
             * Group B, L1, R1, L2, empty, L3, empty: eight cells in four rows.
             */
            void rebuild() {
                ArrayList<AnswerAsset> left = new ArrayList<>();
                ArrayList<AnswerAsset> right = new ArrayList<>();
                for (AnswerAsset answer : mFlashcardAsset.getAnswers()) {
                    (answer.isSelected() ? right : left).add(answer);
                }
                ArrayList<String> headers = mFlashcardAsset.getColumnHeaders();
                cells.clear();
                // The left header is the first column header and the right one the last; with
                // fewer than two headers the missing ones become empty strings, which still take a
                // header cell.
                cells.add(headers != null && headers.size() > 0 ? headers.get(0) : "");
                cells.add(headers != null && headers.size() > 1 ? headers.get(headers.size() - 1) : "");
                for (int row = 0; row < Math.max(left.size(), right.size()); row++) {
                    cells.add(row < left.size() ? left.get(row) : null);
                    cells.add(row < right.size() ? right.get(row) : null);
                }
                notifyDataSetChanged();
            }

            @Override
            public int getItemCount() {
                return cells.size();
            }

            @Override
            public int getItemViewType(int position) {
                // A String cell is a header and null an empty cell, which keeps the two-column
                // grid aligned when one side is longer.
                Object cell = cells.get(position);
                if (cell instanceof String) {
                    return TYPE_COLUMN_HEADER;
                }
                return cell == null ? TYPE_EMPTY_CELL : TYPE_ANSWER_CELL;
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view;
                if (viewType == TYPE_COLUMN_HEADER) {
                    view = FlashcardDragAndDropColumnHeaderBinding.inflate(mLayoutInflater, parent, false).getRoot();
                } else if (viewType == TYPE_ANSWER_CELL) {
                    FlashcardDragAndDropAnswerRowBinding rowBinding = FlashcardDragAndDropAnswerRowBinding.inflate(mLayoutInflater, parent, false);
                    view = rowBinding.getRoot();
                    view.setTag(rowBinding);
                } else {
                    view = mLayoutInflater.inflate(R.layout.flashcard_drag_and_drop_empty_row, parent, false);
                }
                return new RecyclerView.ViewHolder(view) {};
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                Object cell = cells.get(position);
                if (cell instanceof String) {
                    // Header cells bind through the generated binding's bind method, since no tag
                    // is set on them.
                    FlashcardDragAndDropColumnHeaderBinding.bind(holder.itemView).columnHeader.setText((String) cell);
                } else if (cell instanceof AnswerAsset) {
                    AnswerAsset answer = (AnswerAsset) cell;
                    FlashcardDragAndDropAnswerRowBinding rowBinding = (FlashcardDragAndDropAnswerRowBinding) holder.itemView.getTag();
                    rowBinding.answerView.setText(Html.fromHtml(answer.getRawContent() != null ? answer.getRawContent() : "", Html.FROM_HTML_MODE_COMPACT));
                    // The status icon is hidden first; renderDragAndDropAnswerRow then decides its
                    // final state.
                    rowBinding.answerStatusView.setVisibility(View.GONE);
                    // The listener built here moves the answer to the other column, rebuilds all
                    // cells and informs the host.
                    renderDragAndDropAnswerRow(holder.itemView, rowBinding.answerStatusView, answer, view -> {
                        answer.setSelected(!answer.isSelected());
                        rebuild();
                        updateSubmitButtonState();
                    });
                }
            }
        }
    }

    // ========================================================================
    // Matrix grid
    // ========================================================================

    /**
     * The number of options of a matrix grid row.
     */
    private int getMatrixGridOptionCount(@NonNull AnswerAsset answer) {
        // The row's own correct-answer list gives the count when present; otherwise every column
        // header after the first counts as an option. Example: headers [Row, A, B, C] give 3, and
        // no headers give 0.
        if (answer.getMatrixGridCorrect() != null && !answer.getMatrixGridCorrect().isEmpty()) {
            return answer.getMatrixGridCorrect().size();
        }
        ArrayList<String> headers = mFlashcardAsset.getColumnHeaders();
        return headers != null ? Math.max(0, headers.size() - 1) : 0;
    }

    /**
     * Shows a matrix grid cell on the result side: right where the user's choice agrees with the
     * answer, wrong where it doesn't; a cell neither chosen nor right stays empty.
     */
    public void renderMatrixGridTableOption(@NonNull MatrixGridAnswerTableHolder.MatrixGridAnswerTableAdapter.CheckboxHolder checkboxHolder,
                                            @NonNull AnswerAsset answerAsset,
                                            int optionAssetIndex) {
        // Clicks are cleared on every checkbox cell in this class; the icons are already set by
        // the table adapter before this runs.
        checkboxHolder.itemView.setOnClickListener(null);
        checkboxHolder.itemView.setClickable(false);
    }

    /**
     * False for a null list, an index past its end or a null entry.
     */
    private static boolean isChecked(@Nullable ArrayList<Boolean> values, int index) {
        return values != null && index < values.size() && Boolean.TRUE.equals(values.get(index));
    }

    /**
     * A matrix grid question: a table with a row per answer and a column per option, under the
     * card's column headers (the first one names the rows).
     */
    public class MatrixGridAnswerTableHolder extends RecyclerView.ViewHolder {

        final FlashcardMatrixGridTableBinding binding;
        final MatrixGridAnswerTableAdapter tableAdapter = new MatrixGridAnswerTableAdapter();
        /**
         * One span at first; bind sets the span count to the table's column count.
         */
        final GridLayoutManager layoutManager = new GridLayoutManager(mContext, 1);

        MatrixGridAnswerTableHolder(@NonNull FlashcardMatrixGridTableBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            binding.matrixGridTable.setLayoutManager(layoutManager);
            binding.matrixGridTable.setNestedScrollingEnabled(false);
            binding.matrixGridTable.setAdapter(tableAdapter);
            // The scroll arrows and the explantionTip view are hidden for good in this table.
            binding.scrollLeft.setVisibility(View.GONE);
            binding.scrollRight.setVisibility(View.GONE);
            binding.explantionTip.setVisibility(View.GONE);
        }

        /**
         * The table is as wide as the widest row: the label column plus the largest option count.
         * Example: rows with 2 and 3 options give 4 columns.
         */
        void bind() {
            int options = 0;
            for (AnswerAsset answer : mFlashcardAsset.getAnswers()) {
                options = Math.max(options, getMatrixGridOptionCount(answer));
            }
            tableAdapter.columns = options + 1;
            // At least one span, as GridLayoutManager needs a positive span count.
            layoutManager.setSpanCount(Math.max(1, tableAdapter.columns));
            tableAdapter.notifyDataSetChanged();
        }

        public class MatrixGridAnswerTableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

            private static final int TYPE_TEXT = 0;
            private static final int TYPE_CHECKBOX = 1;

            /**
             * Columns of the table, label column included; bind sets it before notifying.
             */
            int columns = 1;

            @Override
            public int getItemCount() {
                // One header row plus one per answer. Example: 4 columns and 2 answers give 12
                // cells.
                return columns * (1 + mFlashcardAsset.getAnswers().size());
            }

            @Override
            public int getItemViewType(int position) {
                // The first row and the first cell of every row are text; all other cells are
                // checkboxes.
                return position < columns || position % columns == 0 ? TYPE_TEXT : TYPE_CHECKBOX;
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                if (viewType == TYPE_TEXT) {
                    return new TextHolder(FlashcardMatrixGridTextCellBinding.inflate(mLayoutInflater, parent, false));
                }
                return new CheckboxHolder(FlashcardMatrixGridCheckboxCellBinding.inflate(mLayoutInflater, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // Example with 4 columns: position 5 is row 1, column 1, the first option of the
                // first answer; position 8 is the label of the second answer.
                int row = position / columns;
                int column = position % columns;
                if (holder instanceof TextHolder) {
                    String text;
                    if (row == 0) {
                        ArrayList<String> headers = mFlashcardAsset.getColumnHeaders();
                        // Headers beyond the list leave the cell empty.
                        text = headers != null && column < headers.size() ? headers.get(column) : "";
                    } else {
                        String content = mFlashcardAsset.getAnswers().get(row - 1).getRawContent();
                        // Row labels are the answer's HTML reduced to plain text and trimmed.
                        text = Html.fromHtml(content != null ? content : "", Html.FROM_HTML_MODE_COMPACT).toString().trim();
                    }
                    ((TextHolder) holder).binding.text.setText(text);
                } else {
                    // Row 0 is all text, so a checkbox row is at least 1 and row - 1 is the answer
                    // index; column - 1 skips the label column.
                    AnswerAsset answer = mFlashcardAsset.getAnswers().get(row - 1);
                    int option = column - 1;
                    ImageView checkbox = ((CheckboxHolder) holder).binding.checkbox;
                    boolean selected = isChecked(answer.getMatrixGridSelected(), option);
                    // Choosing side: the checkbox reflects the stored flag.
                    if (hasSelectableAnswers()) {
                        checkbox.setImageResource(R.drawable.ic_checkbox_answer_status);
                        checkbox.setSelected(selected);
                        checkbox.setContentDescription(selected ? "Selected" : "Unselected");
                    } else {
                        boolean correct = isChecked(answer.getMatrixGridCorrect(), option);
                        checkbox.setSelected(false);
                        // Result side: a box chosen or correct shows the correct mark when both
                        // agree and the incorrect mark otherwise, so a chosen wrong box and a
                        // missed right box both show incorrect.
                        if (selected || correct) {
                            checkbox.setImageResource(selected == correct ? R.drawable.ic_matrix_grid_correct : R.drawable.ic_matrix_grid_incorrect);
                            checkbox.setContentDescription(mContext.getString(selected == correct ? R.string.correct : R.string.incorrect));
                        } else {
                            // a box left empty, as it should be
                            checkbox.setImageResource(R.drawable.ic_checkbox_answer_status);
                            checkbox.setContentDescription(null);
                        }
                    }
                    // Called last, after the icon is set.
                    renderMatrixGridTableOption((CheckboxHolder) holder, answer, option);
                }
            }

            public class TextHolder extends RecyclerView.ViewHolder {
                final FlashcardMatrixGridTextCellBinding binding;

                TextHolder(@NonNull FlashcardMatrixGridTextCellBinding binding) {
                    super(binding.getRoot());
                    this.binding = binding;
                }
            }

            public class CheckboxHolder extends RecyclerView.ViewHolder {
                final FlashcardMatrixGridCheckboxCellBinding binding;

                CheckboxHolder(@NonNull FlashcardMatrixGridCheckboxCellBinding binding) {
                    super(binding.getRoot());
                    this.binding = binding;
                }
            }
        }
    }

    // ========================================================================
    // Numeric and fraction entry
    // ========================================================================

    /**
     * The entered answer as stored in the card's state.
     */
    @Nullable
    private AnswerNumericEntry getUserNumericEntry() {
        // Null when the card has no state or no raw answer data yet.
        FlashcardState state = mFlashcardAsset.getFlashcardState();
        return state != null && state.getRawAnswerData() != null ? state.getRawAnswerDataAsNumericEntry() : null;
    }

    /**
     * The right answer: its numeric entry, or the answer's text.
     */
    @NonNull
    private AnswerNumericEntry getCorrectNumericEntry() {
        // Uses the first answer marked correct; with none, an empty entry is returned.
        AnswerAsset correct = null;
        for (AnswerAsset answer : mFlashcardAsset.getAnswers()) {
            if (answer.getCorrect()) {
                correct = answer;
                break;
            }
        }
        if (correct == null) {
            return new AnswerNumericEntry();
        }
        AnswerNumericEntry entry = correct.getAnswerAsNumericEntry();
        // When the answer's stored entry has neither a numeric value nor a numerator, the value is
        // read from its raw content, else from its text.
        if (TextUtils.isEmpty(entry.getNumeric()) && TextUtils.isEmpty(entry.getNumerator())) {
            // The answer's text is the value itself ("125", "1/2").
            String text = correct.getRawContent() != null ? correct.getRawContent() : correct.getText();
            JsonObject json = new JsonObject();
            // Splits at the first slash into trimmed parts. Example: "3 / 4" gives numerator "3"
            // and denominator "4", while "125" gives numeric "125".
            if (text != null && text.contains("/")) {
                json.addProperty("numerator", text.substring(0, text.indexOf('/')).trim());
                json.addProperty("denominator", text.substring(text.indexOf('/') + 1).trim());
            } else {
                json.addProperty("numeric", text != null ? text.trim() : null);
            }
            // The JSON built here goes through Gson so the result is the same AnswerNumericEntry
            // type as a stored one.
            entry = new Gson().fromJson(json, AnswerNumericEntry.class);
        }
        return entry;
    }

    /**
     * Stores what the user typed as the card's answer.
     */
    private void saveUserEntry(@NonNull JsonObject entry) {
        // The typed value is stored as JSON in the state's raw answer data; without a state
        // nothing is stored, but the host is still told.
        FlashcardState state = mFlashcardAsset.getFlashcardState();
        if (state != null) {
            state.setRawAnswerData(entry.toString());
        }
        updateSubmitButtonState();
    }

    /**
     * Shows the result of a numeric entry: the user's value marked right or wrong. The choosing
     * side hides both.
     */
    public void renderNumericEntryAnswer(@NonNull NumericEntryAnswerHolder numericEntryAnswerHolder,
                                         @Nullable AnswerNumericEntry userAnswer) {
        // Both views are made visible and the status is set from the card's result; the user's
        // entry passed in is not read here.
        numericEntryAnswerHolder.userAnswerLabel.setVisibility(View.VISIBLE);
        numericEntryAnswerHolder.userAnswerStatus.setVisibility(View.VISIBLE);
        setEntryStatus(numericEntryAnswerHolder.userAnswerStatus);
    }

    /**
     * Shows the result of a fraction entry, as {@link #renderNumericEntryAnswer}.
     */
    public void renderFractionNumericEntryAnswer(@NonNull FractionNumericEntryAnswerHolder fractionNumericEntryAnswerHolder) {
        fractionNumericEntryAnswerHolder.userAnswerLabel.setVisibility(View.VISIBLE);
        fractionNumericEntryAnswerHolder.userAnswerStatus.setVisibility(View.VISIBLE);
        setEntryStatus(fractionNumericEntryAnswerHolder.userAnswerStatus);
    }

    private void setEntryStatus(@NonNull ImageView status) {
        FlashcardState state = mFlashcardAsset.getFlashcardState();
        // The state's correct flag wins; without a state the card's own flag is used. Null counts
        // as wrong.
        Boolean correct = state != null ? state.getCorrect() : mFlashcardAsset.getCorrect();
        boolean right = Boolean.TRUE.equals(correct);
        status.setImageResource(right ? R.drawable.ic_radio_correct : R.drawable.ic_radio_incorrect);
        status.setContentDescription(mContext.getString(right ? R.string.correct : R.string.incorrect));
    }

    /**
     * Calls back after each change of a text.
     */
    private abstract static class AfterTextChanged implements TextWatcher {
        /**
         * Empty before and on-change callbacks, leaving only afterTextChanged to implement.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * A numeric entry question: the field for the user's value and, on the result side, the
     * correct value.
     */
    public class NumericEntryAnswerHolder extends RecyclerView.ViewHolder {

        /**
         * The user's field and the correct field share the answer_value id inside two included
         * layouts, so each is found under its own root.
         */
        final FlashcardNumericEntryBinding binding;
        public final TextView userAnswerLabel;
        public final ImageView userAnswerStatus;
        public final EditText userAnswer;
        final EditText correctAnswerValue;
        /**
         * The watcher currently on the user's field, kept so the next bind can remove it.
         */
        @Nullable
        TextWatcher watcher;

        NumericEntryAnswerHolder(@NonNull FlashcardNumericEntryBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            userAnswerLabel = binding.userAnswer.answerLabel;
            userAnswerStatus = binding.userAnswer.iconStatus;
            userAnswer = binding.userAnswer.getRoot().findViewById(R.id.answer_value);
            correctAnswerValue = binding.correctAnswer.getRoot().findViewById(R.id.answer_value);
            userAnswerLabel.setText(R.string.flashcard_your_answer);
            binding.correctAnswer.answerLabel.setText(R.string.flashcard_correct_answer);
            binding.correctAnswer.iconStatus.setImageResource(R.drawable.ic_radio_correct);
            // The correct value is display only.
            correctAnswerValue.setEnabled(false);
        }

        void bind() {
            AnswerNumericEntry userEntry = getUserNumericEntry();
            boolean selectable = hasSelectableAnswers();
            // The old watcher comes off before setText, so filling in the stored value saves
            // nothing and a recycled holder never ends up with two watchers.
            if (watcher != null) {
                userAnswer.removeTextChangedListener(watcher);
            }
            // Shows the stored numeric value, or an empty field when none.
            userAnswer.setText(userEntry != null ? userEntry.getNumeric() : null);
            userAnswer.setEnabled(selectable);
            if (selectable) {
                TextWatcher newWatcher = new AfterTextChanged() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each change saves the trimmed text as a numeric entry, replacing the
                        // state's whole raw answer data.
                        JsonObject entry = new JsonObject();
                        entry.addProperty("numeric", s.toString().trim());
                        saveUserEntry(entry);
                    }
                };
                userAnswer.addTextChangedListener(newWatcher);
                watcher = newWatcher;
            }
            // The correct value shows only on the result side.
            binding.correctAnswer.getRoot().setVisibility(selectable ? View.GONE : View.VISIBLE);
            correctAnswerValue.setText(getCorrectNumericEntry().getNumeric());
            renderNumericEntryAnswer(this, userEntry);
        }
    }

    /**
     * A fraction entry question: numerator and denominator fields for the user's value and, on the
     * result side, the correct value.
     */
    public class FractionNumericEntryAnswerHolder extends RecyclerView.ViewHolder {

        final FlashcardFractionEntryBinding binding;
        public final TextView userAnswerLabel;
        public final ImageView userAnswerStatus;
        public final EditText userAnswerNumerator;
        public final EditText userAnswerDenominator;
        final EditText correctAnswerNumerator;
        final EditText correctAnswerDenominator;
        @Nullable
        TextWatcher watcher;

        FractionNumericEntryAnswerHolder(@NonNull FlashcardFractionEntryBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            userAnswerLabel = binding.userAnswer.answerLabel;
            userAnswerStatus = binding.userAnswer.iconStatus;
            userAnswerNumerator = binding.userAnswer.getRoot().findViewById(R.id.answer_numerator);
            userAnswerDenominator = binding.userAnswer.getRoot().findViewById(R.id.answer_denominator);
            correctAnswerNumerator = binding.correctAnswer.getRoot().findViewById(R.id.answer_numerator);
            correctAnswerDenominator = binding.correctAnswer.getRoot().findViewById(R.id.answer_denominator);
            userAnswerLabel.setText(R.string.flashcard_your_answer);
            binding.correctAnswer.answerLabel.setText(R.string.flashcard_correct_answer);
            binding.correctAnswer.iconStatus.setImageResource(R.drawable.ic_radio_correct);
            correctAnswerNumerator.setEnabled(false);
            correctAnswerDenominator.setEnabled(false);
        }

        void bind() {
            AnswerNumericEntry userEntry = getUserNumericEntry();
            boolean selectable = hasSelectableAnswers();
            // Same rule as the numeric holder, for both fields at once.
            if (watcher != null) {
                userAnswerNumerator.removeTextChangedListener(watcher);
                userAnswerDenominator.removeTextChangedListener(watcher);
            }
            userAnswerNumerator.setText(userEntry != null ? userEntry.getNumerator() : null);
            userAnswerDenominator.setText(userEntry != null ? userEntry.getDenominator() : null);
            userAnswerNumerator.setEnabled(selectable);
            userAnswerDenominator.setEnabled(selectable);
            if (selectable) {
                // One watcher serves both fields and saves both current texts each time, so
                // editing either keeps the other.
                TextWatcher newWatcher = new AfterTextChanged() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        JsonObject entry = new JsonObject();
                        entry.addProperty("numerator", userAnswerNumerator.getText().toString().trim());
                        entry.addProperty("denominator", userAnswerDenominator.getText().toString().trim());
                        saveUserEntry(entry);
                    }
                };
                userAnswerNumerator.addTextChangedListener(newWatcher);
                userAnswerDenominator.addTextChangedListener(newWatcher);
                watcher = newWatcher;
            }
            binding.correctAnswer.getRoot().setVisibility(selectable ? View.GONE : View.VISIBLE);
            // The correct fraction comes from getCorrectNumericEntry; a correct value stored only
            // as a plain number leaves both fields empty.
            AnswerNumericEntry correctEntry = getCorrectNumericEntry();
            correctAnswerNumerator.setText(correctEntry.getNumerator());
            correctAnswerDenominator.setText(correctEntry.getDenominator());
            renderFractionNumericEntryAnswer(this);
        }
    }

    // ========================================================================
    // Hotspot
    // ========================================================================

    /**
     * The right region of a hotspot question, as its right answer's text describes it.
     */
    @NonNull
    private HotspotAsset getHotspotAsset() {
        // Parses the text of each correct answer as a HotspotAsset, stopping at the first that
        // parses to a value; text that fails to parse is skipped. With none an empty HotspotAsset
        // is returned.
        for (AnswerAsset answer : mFlashcardAsset.getAnswers()) {
            if (answer.getCorrect()) {
                try {
                    HotspotAsset hotspotAsset = new Gson().fromJson(answer.getText(), HotspotAsset.class);
                    if (hotspotAsset != null) {
                        return hotspotAsset;
                    }
                } catch (Exception e) {
                    // The text is no region.
                }
            }
        }
        return new HotspotAsset();
    }

    /**
     * The image of a hotspot question: the first image of its answers, else of its question.
     */
    @Nullable
    private String getHotspotImageUrl() {
        // The answers' content is searched first, then the question. Example: answers without
        // images and a question with one give the question's image.
        ArrayList<String> sources = new ArrayList<>();
        for (AnswerAsset answer : mFlashcardAsset.getAnswers()) {
            sources.add(answer.getRawContent());
        }
        sources.add(mFlashcardAsset.getQuestion());
        for (String html : sources) {
            if (!TextUtils.isEmpty(html)) {
                // Jsoup finds the first img element that has a src attribute.
                Element image = Jsoup.parse(html).selectFirst("img[src]");
                if (image != null) {
                    return image.attr("src");
                }
            }
        }
        return null;
    }

    /**
     * Shows a hotspot answer on the result side: the user's mark and the middle of the right region,
     * both scaled from the image's own width to the shown one.
     */
    public void setupHotspotImageView(@NonNull HotSpotHolder hotSpotHolder, @NonNull HotspotAsset hotspotAsset) {
        // Nothing is placed until both the shown width and the region's image width are known,
        // which also rules out dividing by zero.
        int shownWidth = hotSpotHolder.hotspotImage.getWidth();
        if (shownWidth == 0 || hotspotAsset.getWidth() == 0) {
            return;
        }
        // Example: an image 800 wide shown at 400 gives factor 0.5, so a mark at x 300 lands at
        // 150 minus half a target.
        float factor = (float) shownWidth / hotspotAsset.getWidth();
        int targetSize = mContext.getResources().getDimensionPixelSize(R.dimen.target_size);

        FlashcardState state = mFlashcardAsset.getFlashcardState();
        // The user's mark shows only when answer data exists, selected when the answer lies inside
        // the region.
        if (state != null && state.getRawAnswerData() != null) {
            HotspotEntry userAnswer = state.getRawAnswerDataAsHotspotEntry();
            hotSpotHolder.hotspotTarget.setVisibility(View.VISIBLE);
            hotSpotHolder.hotspotTarget.setSelected(userAnswer.isAnsweredCorrectly(hotspotAsset));
            // Coordinates are scaled and shifted by half the target size so the mark is centred on
            // the point.
            hotSpotHolder.hotspotTarget.setX(userAnswer.getX() * factor - targetSize / 2.0F);
            hotSpotHolder.hotspotTarget.setY(userAnswer.getY() * factor - targetSize / 2.0F);
        }

        hotSpotHolder.hotspotTargetCorrect.setVisibility(View.VISIBLE);
        // The correct mark sits on the middle of the region. Example: x1 100 and x2 300 at factor
        // 0.5 put it at 100 minus half a target.
        hotSpotHolder.hotspotTargetCorrect.setX((hotspotAsset.getX1() + hotspotAsset.getX2()) / 2.0F * factor - targetSize / 2.0F);
        hotSpotHolder.hotspotTargetCorrect.setY((hotspotAsset.getY1() + hotspotAsset.getY2()) / 2.0F * factor - targetSize / 2.0F);
    }

    /**
     * A hotspot question: its image, on which the user marks the answer.
     */
    public class HotSpotHolder extends RecyclerView.ViewHolder {

        final FlashcardHotspotAnswerBinding binding;
        public final ImageView hotspotImage;
        public final ImageView hotspotTarget;
        public final ImageView hotspotTargetCorrect;

        HotSpotHolder(@NonNull FlashcardHotspotAnswerBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            hotspotImage = binding.hotspotImage;
            hotspotTarget = binding.hotspotTarget;
            hotspotTargetCorrect = binding.hotspotTargetCorrect;
        }

        /**
         * Both marks are hidden first and shown again by setupHotspotImageView once the image has
         * a width.
         */
        void bind() {
            HotspotAsset hotspotAsset = getHotspotAsset();
            boolean selectable = hasSelectableAnswers();
            binding.hotspotInfo.setText(selectable ? mContext.getString(R.string.flashcard_hotspot_info) : null);
            binding.hotspotInfo.setVisibility(selectable ? View.VISIBLE : View.GONE);
            hotspotTarget.setVisibility(View.GONE);
            hotspotTargetCorrect.setVisibility(View.GONE);

            // Clearing Glide's previous request stops an old image from loading into a recycled
            // holder.
            Glide.with(mContext).clear(hotspotImage);
            String url = getHotspotImageUrl();
            if (url != null) {
                Glide.with(mContext).load(url).into(hotspotImage);
            }
            // The marks are placed once the image has its shown size.
            hotspotImage.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Waits for a layout with non-zero width, then removes itself so the marks are
                    // placed once for this bind.
                    if (right - left > 0) {
                        v.removeOnLayoutChangeListener(this);
                        setupHotspotImageView(HotSpotHolder.this, hotspotAsset);
                    }
                }
            });
            // Asks for a layout pass so the listener gets a chance to run.
            hotspotImage.requestLayout();
        }
    }

    // ========================================================================
    // Blank text completion
    // ========================================================================

    /**
     * A blank text completion question: a row per blank (the answers of one sort order), each
     * offering its choices; one choice per blank.
     */
    public class BlankTextCompletionAnswerHolder extends RecyclerView.ViewHolder {

        /**
         * The row container is created in code and added to the binding's root on construction.
         */
        final LinearLayout rows;

        BlankTextCompletionAnswerHolder(@NonNull FlashcardBlankTextCompletionAnswerBinding binding) {
            super(binding.getRoot());
            rows = new LinearLayout(mContext);
            rows.setOrientation(LinearLayout.VERTICAL);
            binding.getRoot().addView(rows, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        void bind() {
            // Groups answers by sort order in first-seen order. Example: sort orders 1, 1, 2, 2, 2
            // give blank 1 with two choices and blank 2 with three.
            LinkedHashMap<Integer, List<AnswerAsset>> blanks = new LinkedHashMap<>();
            for (AnswerAsset answer : mFlashcardAsset.getAnswers()) {
                List<AnswerAsset> choices = blanks.get(answer.getSortOrder());
                if (choices == null) {
                    choices = new ArrayList<>();
                    blanks.put(answer.getSortOrder(), choices);
                }
                choices.add(answer);
            }

            // Rows are rebuilt from scratch on each bind.
            rows.removeAllViews();
            int blankNumber = 1;
            for (Map.Entry<Integer, List<AnswerAsset>> blank : blanks.entrySet()) {
                // Inflated with attach true, so the row is already in the container.
                FlashcardBlankTextCompletionRowBinding row = FlashcardBlankTextCompletionRowBinding.inflate(mLayoutInflater, rows, true);
                row.rowDescription.setText(mContext.getString(R.string.flashcard_blank_x, blankNumber++));
                for (AnswerAsset choice : blank.getValue()) {
                    row.answerChoiceHolder.addView(createChoiceView(choice, blank.getValue()));
                }
            }
        }

        @NonNull
        private TextView createChoiceView(@NonNull AnswerAsset choice, @NonNull List<AnswerAsset> choices) {
            // Choice views are built in code with the small global padding on all sides.
            TextView view = new TextView(mContext);
            int padding = mContext.getResources().getDimensionPixelSize(R.dimen.global_padding_small);
            view.setPadding(padding, padding, padding, padding);
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setCompoundDrawablePadding(padding);
            view.setText(Html.fromHtml(choice.getRawContent() != null ? choice.getRawContent() : "", Html.FROM_HTML_MODE_COMPACT));

            // Choosing side: a radio selector reflects the chosen flag.
            if (hasSelectableAnswers()) {
                view.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_radio_selector, 0, 0, 0);
                view.setSelected(choice.isSelected());
                view.setOnClickListener(clicked -> {
                    // Selects only this choice within its blank, leaving the other blanks alone.
                    for (AnswerAsset other : choices) {
                        other.setSelected(other == choice);
                    }
                    // Redraws this whole block through the outer adapter so every radio shows its
                    // new state.
                    notifyItemChanged(getBindingAdapterPosition());
                    updateSubmitButtonState();
                });
            } else {
                // Result side, as in setResultIcon: a right choice shows correct, a chosen wrong
                // one incorrect, any other the plain radio.
                int icon = choice.getCorrect() ? R.drawable.ic_radio_correct
                        : choice.isSelected() ? R.drawable.ic_radio_incorrect : R.drawable.ic_radio_unselected;
                view.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0);
            }
            return view;
        }
    }

    // ========================================================================
    // Question holder
    // ========================================================================

    /**
     * The question: its text and what comes with it (scenario, associations).
     */
    public static class QuestionHolder extends RecyclerView.ViewHolder {

        /**
         * The binding plus the question view and its container are public for code outside this
         * class that sets the question text.
         */
        public final FlashcardQuestionBinding binding;
        public final ContentSmartView question;
        public final View questionContainer;

        QuestionHolder(@NonNull FlashcardQuestionBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            question = binding.question;
            questionContainer = binding.questionContainer;
        }
    }
}
