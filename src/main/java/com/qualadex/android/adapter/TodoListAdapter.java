package com.qualadex.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.qualadex.android.R;
import com.qualadex.android.TodoListHelper;
import com.qualadex.android.Utils;
import com.qualadex.android.model.AttachmentAsset;
import com.qualadex.android.model.TodoListItemAsset;
import com.qualadex.android.model.TodoListItemState;
import com.qualadex.android.ui.ProgressRing;
import com.qualadex.android.viewholder.ViewHolderBinder;

import java.util.ArrayList;

public class TodoListAdapter extends RecyclerView.Adapter<TodoListAdapter.TodoListItemViewHolder> {

    /*
     * Data
     */

    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * Starts as an empty list, so getItemCount is 0 before any states are set.
     */
    private ArrayList<TodoListItemState> mTodoListItemStates = new ArrayList<>();

    public TodoListAdapter(@NonNull Context context) {
        super();

        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /*
     * Data
     */

    public void setTodoListItemStates(@NonNull ArrayList<TodoListItemState> todoList) {
        // Keeps the caller's list object itself, so the rows read that same list on each later
        // bind.
        mTodoListItemStates = todoList;
        notifyDataSetChanged();
    }

    /*
     * ViewHolder
     */

    public class TodoListItemViewHolder extends RecyclerView.ViewHolder implements ViewHolderBinder {
        /*
         * UI views
         */

        private final View iconCompleted;
        private final View itemCard;
        private final TextView itemName;
        private final TextView time;
        private final ImageView image;
        private final ProgressRing progressRing;

        public TodoListItemViewHolder(View itemView) {
            super(itemView);

            progressRing = itemView.findViewById(R.id.progress);
            iconCompleted = itemView.findViewById(R.id.icon_completed);
            itemCard = itemView.findViewById(R.id.item_card);
            itemName = itemView.findViewById(R.id.item_name);
            time = itemView.findViewById(R.id.time);
            image = itemView.findViewById(R.id.image);
        }

        /*
         * ViewHolderBinder
         */

        @Override
        public void bind() {
            // Get the current item state.
            final TodoListItemState itemState = getTodoListItemStates().get(getBindingAdapterPosition());

            // Get the todoListItem from the item state.
            final TodoListItemAsset todoListItem = itemState.getTodoListItemAsset();

            // A null or empty completion time means the item is still open.
            if (TextUtils.isEmpty(itemState.getCompletedAt())) {
                // Check the progress of the item.
                if (itemState.getProgress() > 0 && todoListItem != null && todoListItem.getNum() > 0) {
                    // Set the progress ring Progress.
                    progressRing.setEnabled(true);
                    // Multiplying by 100.0f first makes this float division: progress 3 of num 4
                    // gives 75.0; the num > 0 check above rules out dividing by zero.
                    float percent = itemState.getProgress() * 100.0f / todoListItem.getNum();
                    progressRing.setProgress(percent);
                } else {
                    progressRing.setEnabled(false);
                }

                iconCompleted.setVisibility(View.GONE);
                progressRing.setVisibility(View.VISIBLE);
                // Open items use the bold weight; completed ones below use semi-bold.
                Typeface typeface = Utils.createTypeface(null, getContext().getResources().getInteger(R.integer.font_weight_bold), Typeface.BOLD);
                itemName.setTypeface(typeface);
                itemCard.setAlpha(1.0f);
                itemCard.setEnabled(true);
                // The listener is set again on every bind; it does nothing without an item asset,
                // and the cast to Activity requires that the adapter was built with an Activity
                // context.
                itemCard.setOnClickListener(view -> {
                    if (todoListItem != null) {
                        TodoListHelper.startTodoListItem((Activity) getContext(), todoListItem);
                    }
                });
            } else {
                // The click listener is removed as well as the card disabled, so a recycled holder
                // keeps no listener from an earlier open item.
                iconCompleted.setVisibility(View.VISIBLE);
                progressRing.setEnabled(false);
                progressRing.setVisibility(View.GONE);
                Typeface typeface = Utils.createTypeface(null, getContext().getResources().getInteger(R.integer.font_weight_semi_bold), Typeface.NORMAL);
                itemName.setTypeface(typeface);
                itemCard.setAlpha(0.5f);
                itemCard.setEnabled(false);
                itemCard.setOnClickListener(null);
            }

            itemName.setText(itemState.getDisplayName());

            // A duration of 0 hides the time label instead of showing an empty value.
            if (todoListItem != null && todoListItem.getDuration() != 0) {
                final String duration = Utils.getAttachmentDurationString(todoListItem.getDuration());
                time.setText(duration);
                time.setVisibility(View.VISIBLE);
            } else {
                time.setVisibility(View.GONE);
            }

            // Any pending load and the old drawable are cleared first, so a recycled holder never
            // shows the previous item's image when this item has none.
            Glide.with(getContext()).clear(image);
            image.setImageDrawable(null);

            // Only load the preview image if the item has one.
            final AttachmentAsset attachment = itemState.getAttachmentAsset();

            // Only an attachment with a non-empty small preview URL triggers a load.
            if (attachment != null && !TextUtils.isEmpty(attachment.getSmallPreservedRatioUrl())) {
                String mPreviewImagePath = Utils.getImagePathWithUrlAsDefault(getContext(), attachment.getSmallPreservedRatioUrl());
                Glide.with(getContext()).load(mPreviewImagePath).into(image);
            }
        }
    }

    /*
     * RecyclerView.Adapter
     */

    @NonNull
    @Override
    public TodoListItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        return new TodoListItemViewHolder(mLayoutInflater.inflate(R.layout.todo_list_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TodoListAdapter.TodoListItemViewHolder todoListItemViewHolder, int i) {
        // The position argument is unused; bind reads getBindingAdapterPosition instead.
        todoListItemViewHolder.bind();
    }

    @Override
    public int getItemCount() {
        return mTodoListItemStates.size();
    }

    /*
     * Accessors
     */

    @NonNull
    public Context getContext() {
        return mContext;
    }

    private ArrayList<TodoListItemState> getTodoListItemStates() {
        return mTodoListItemStates;
    }
}
