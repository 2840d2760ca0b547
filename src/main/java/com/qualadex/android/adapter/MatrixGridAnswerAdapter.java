package com.qualadex.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.qualadex.android.R;
import com.qualadex.android.UiHelper;
import com.qualadex.android.Utils;
import com.qualadex.android.model.AnswerAsset;
import com.qualadex.android.viewholder.MultipleChoiceAnswerHolder;

import java.util.ArrayList;

/**
 * Answer list whose row 0 is a fixed header and whose later rows each show one answer with its
 * correctness.
 */
public class MatrixGridAnswerAdapter extends BaseRecyclerViewAdapter {
    /**
     * Type of view used for the header row.
     */
    private static final int TYPE_HEADER = 0;

    /**
     * Type of view used for answer rows.
     */
    private static final int TYPE_ANSWER = 1;

    /**
     * The application environment used for resolving context.
     */
    private final Context mContext;

    /**
     * Helper to inflate layouts.
     */
    private final LayoutInflater mLayoutInflater;

    /**
     * List of answers to the question.
     */
    private final ArrayList<AnswerAsset> mAnswers;

    public MatrixGridAnswerAdapter(@NonNull Context context, ArrayList<AnswerAsset> answers) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mAnswers = answers;
    }

    @Override
    public int getItemCount() {
        int size = 0;
        if (mAnswers != null) {
            // One extra row for the header: two answers give a count of 3. A null answer list
            // shows nothing, not even the header.
            size = 1 + mAnswers.size();
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        final int type;
        if (position == 0) {
            type = TYPE_HEADER;
        } else {
            type = TYPE_ANSWER;
        }
        return type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Clicks on any row are passed to the RecyclerView's parent, so tapping inside the grid
        // acts like tapping the surrounding view.
        final View.OnClickListener clickListener = (view) -> {
            // Row clicks are forwarded to the parent's parent view.
            final ViewGroup itemView = (ViewGroup) parent.getParent();
            itemView.performClick();
        };
        final RecyclerView.ViewHolder holder;
        if (viewType == TYPE_HEADER) {
            final View view = mLayoutInflater.inflate(R.layout.flashcard_matrix_grid_answers_header, parent, false);
            holder = new HeaderHolder(view);
            holder.itemView.setOnClickListener(clickListener);
        } else {
            final View view = mLayoutInflater.inflate(R.layout.flashcard_matrix_grid_answer_row, parent, false);
            holder = new MultipleChoiceAnswerHolder(view);
            holder.itemView.setOnClickListener(clickListener);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The header has no data to bind; answer rows are shifted down by one, so position 1 shows
        // answer 0.
        if (position != 0) {
            final int adapterPosition = position - 1;
            final AnswerAsset answer = mAnswers.get(adapterPosition);
            final MultipleChoiceAnswerHolder answerHolder = (MultipleChoiceAnswerHolder) holder;
            bindAnswerRow(answerHolder, answer);
        }
    }

    /**
     * Holder for the Header row.
     */
    public static class HeaderHolder extends RecyclerView.ViewHolder {
        public HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Used to bind the individual answer used in {@link MultipleChoiceAnswerHolder}.
     *
     * @param holder The MultipleChoiceAnswerHolder defined in the Matrix Grid Answer XML to be set.
     * @param answer The answer that is to be bound to the MultipleChoiceAnswerHolder.
     */
    private void bindAnswerRow(@NonNull MultipleChoiceAnswerHolder holder, @NonNull AnswerAsset answer) {
        final boolean correct = Utils.isSingleMatrixGridAnswerCorrect(answer);
        holder.answerStatusView.setImageResource(correct ? R.drawable.ic_matrix_grid_correct : R.drawable.ic_matrix_grid_incorrect);
        holder.answerStatusView.setContentDescription(mContext.getString(correct ? R.string.correct : R.string.incorrect));
        holder.answerView.setContent(answer, answer.getRawContent());
        // The rationale view is only filled when a rationale exists; otherwise it keeps whatever
        // it held, which on a recycled holder may be an earlier answer's rationale.
        if (!TextUtils.isEmpty(answer.getRawRationale())) {
            holder.answerRationaleView.setContent(answer, answer.getRawRationale());
        }
        // Each bound row starts collapsed, and the expand listener is reattached for the current
        // answer.
        UiHelper.setExpandedContentVisibility(mContext, holder, answer, false);
        UiHelper.setAnswerExpandClickListener(mContext, holder, answer);
    }
}
