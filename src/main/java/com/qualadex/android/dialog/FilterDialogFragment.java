package com.qualadex.android.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualadex.android.R;
import com.qualadex.android.adapter.FilterDialogAdapter;

import java.util.ArrayList;

/**
 * The FilterDialogFragment is a generic list based solution to presenting
 * several items to the user to choose from.
 */
public class FilterDialogFragment extends BaseDialogFragment {

    /**
     * Bundle key for the list of choice labels that the adapter reads from the fragment arguments.
     */
    public static final String ARGS_CHOICES = "args_choices";
    public static final String ARGS_CURRENT_SELECTION_INDEX = "args_current_selection_index";

    /**
     * Creates a new instance of the FilterDialogFragment with the given list of
     * choices.
     *
     * @param choices The list of choices to render.
     * @param currentSelectionIndex The current selection.
     * @return A new instance of the FilterDialogFragment with the given list of
     * choices.
     */
    public static FilterDialogFragment newInstance(@NonNull ArrayList<String> choices, int currentSelectionIndex) {
        Bundle args = new Bundle();
        args.putStringArrayList(ARGS_CHOICES, choices);
        // The selection index is stored as given with no range check, so an index outside the
        // choices list reaches the adapter unchanged.
        args.putInt(ARGS_CURRENT_SELECTION_INDEX, currentSelectionIndex);
        FilterDialogFragment fragment = new FilterDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The view is inflated with no parent because AlertDialog.Builder.setView attaches it
        // later.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.HLT_NoActionBar);
        mDialogLayout = inflater.inflate(R.layout.fragment_filter_dialog, null);

        // Initialize the UI.
        mDialogLayout.findViewById(R.id.btn_close).setOnClickListener((v) -> dismissAllowingStateLoss());
        RecyclerView recyclerView = mDialogLayout.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // The whole arguments bundle goes to the adapter, so both ARGS keys must stay in step with
        // what FilterDialogAdapter reads. A tapped row's tag becomes the dismissal result.
        recyclerView.setAdapter(new FilterDialogAdapter(mContext, getArguments(), (view) -> {
            dismissWithResult(view.getTag());
        }));

        builder.setView(mDialogLayout);
        return builder.create();
    }
}
