package com.qualadex.android.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.qualadex.android.Debug;
import com.qualadex.android.R;

/**
 * A non-cancelable dialog for use in displaying loading text to the user.
 */
public class LoadingDialogFragment extends DialogFragment {
    /**
     * Bundle key for the loading text, so the text is restored with the arguments when the
     * fragment is recreated.
     */
    private static final String ARGS_TEXT = "args_text";
    private String mText;

    /**
     * Return a new LoadingDialogFragment.
     *
     * @param text Text to display on the loading dialog.
     */
    public static LoadingDialogFragment newInstance(@NonNull String text) {
        Debug.v();
        LoadingDialogFragment fragment = new LoadingDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARGS_TEXT, text);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Dismisses the DialogFragment allowing state loss.
     */
    public void cancel() {
        Debug.v();

        // Dismiss this dialog fragment while it is possible.
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();

        // Get the text.
        Bundle args = getArguments();
        if (args != null) {
            mText = args.getString(ARGS_TEXT);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Debug.v();
        FragmentActivity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // Inflate our custom layout and display the given text.
        ViewGroup view = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.dialog_loading_view, null);
        TextView textView = view.findViewById(R.id.text);
        textView.setText(mText);
        builder.setView(view);

        // Cancelable is a DialogFragment option, but also must be cancelable in the dialog object.
        Dialog dialog = builder.create();
        // Both the Dialog and the DialogFragment flags are set. Otherwise back presses or outside
        // touches could still dismiss the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);
        return dialog;
    }

    /**
     * Display the Loading dialog to the user.
     *
     * @param context Context
     */
    public void show(@NonNull Context context) {
        Debug.v();
        // The context must be a FragmentActivity, or this cast throws ClassCastException.
        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(this, LoadingDialogFragment.class.getSimpleName());
        // commitAllowingStateLoss lets the dialog be shown even after onSaveInstanceState, at the
        // cost of not being restored.
        transaction.commitAllowingStateLoss();
    }
}
