/*
 * Keeps references to the child views of one multiple-choice answer row, found once when the
 * holder is built so binding code reads these public fields instead of searching the view tree on
 * each bind.
 */
package com.qualadex.android.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualadex.android.R;
import com.qualadex.android.ui.ContentSmartView;

public class MultipleChoiceAnswerHolder extends RecyclerView.ViewHolder {

    public View answerHolder;
    public ImageView answerStatusView;
    public ContentSmartView answerView;
    public ImageView answerRationaleExpand;
    public ContentSmartView answerRationaleView;
    public TextView answerStat;
    public ImageView strikethroughIcon;

    public MultipleChoiceAnswerHolder(View itemView) {
        super(itemView);

        // findViewById returns null for an id missing from itemView's layout, so a field is null
        // whenever its id is absent.
        answerHolder = itemView.findViewById(R.id.answer_holder);
        answerStatusView = itemView.findViewById(R.id.answer_status_view);
        answerView = itemView.findViewById(R.id.answer_view);
        answerRationaleExpand = itemView.findViewById(R.id.answer_rationale_expand);
        answerRationaleView = itemView.findViewById(R.id.answer_rationale);
        answerStat = itemView.findViewById(R.id.answer_stat);
        strikethroughIcon = itemView.findViewById(R.id.strikethrough_icon);
    }
}
