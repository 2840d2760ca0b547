package com.qualadex.android.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.NoteState;
import com.qualadex.android.model.Syncable;

import java.util.HashMap;

/**
 * NoteDialogFragment is the fragment displayed to users when they want to
 * add/update/delete a note from within the application.
 */

public class NoteDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private static final String KEY_NOTE_STATE = "key_note_state";

    //>------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    //> Interfaces
    //>------------------------------------------------------------------------------------------------------------------------------------------------------------------------------

    public interface OnUpdateListener {
        void onUpdate(@Nullable NoteState noteState);
    }

    //>------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    //> Callbacks
    //>------------------------------------------------------------------------------------------------------------------------------------------------------------------------------

    // Notified with the current note state when the dialog closes
    private OnUpdateListener mOnUpdateListener;

    //>------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    //> Member variables
    //>------------------------------------------------------------------------------------------------------------------------------------------------------------------------------

    // NoteState holds the current note if one exists
    private NoteState mNoteState;

    // Assets for use when creating a new note
    private static final String KEY_NOTABLE_ASSET = "key_notable_asset";
    private static final String KEY_CONTEXT_ASSET = "key_context_asset";
    private Syncable mNotableAsset;
    private Syncable mContextAsset;

    // Views
    private ImageView mCloseButton;
    private Button mSubmitButton;
    private ImageView mDeleteButton;
    private TextView mTitleText;
    private EditText mInputText;

    //>------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    //> Methods
    //>------------------------------------------------------------------------------------------------------------------------------------------------------------------------------

    /**
     * Closes the fragment.
     */
    private void close() {
        Debug.v();

        // Notify the listener of the current note state, null when the note was deleted.
        if (mOnUpdateListener != null) {
            mOnUpdateListener.onUpdate(mNoteState);
        }

        // Close the fragment.
        dismissAllowingStateLoss();
    }

        /**
         * Shows a confirmation dialog and if they presses "delete," deletes the note.
         */
    private void delete() {

        Debug.v();

        // Show a confirmation dialog.
        new CustomDialogFragment.Builder(mContext)
            .setIcon(R.drawable.ic_alert).setIconHeight(R.dimen.dialog_ic_alert_height)
            .setSubTitle(R.string.delete_note_confirmation)
            .setPositiveButton(R.string.delete, (dialog, id) -> {

                Debug.v();

                // Update the state for the current user.
                long currentTime = System.currentTimeMillis();
                // The note is soft-deleted: it is marked deleted with a fresh timestamp and saved,
                // not removed, so the change can sync.
                mNoteState.setUpdatedAt(currentTime);
                mNoteState.setDeleted(true);
                AssetHelper.saveState(mContext, mNoteState);

                // Clear the deleted note.
                mNoteState = null;

                // Track the event.
                HashMap<String, String> properties = new HashMap<>();
                // mNotableAsset is optional, so its analytics properties are only added when present.
                if (mNotableAsset != null) {
                    properties.put(getString(R.string.property_asset_id), String.valueOf(mNotableAsset.getId()));
                    properties.put(getString(R.string.property_asset_type), mNotableAsset.getType());
                }
                Analytics.trackEvent(mContext, getString(R.string.event_deleted_note), properties);

                // Close the dialog.
                close();
            })
            .setNegativeButton(android.R.string.cancel, null).create().show();
    }

    /**
     * Creates a new instance of this dialog.
     *
     * @param navigationItemAsset An NavigationItemAsset for displaying the name of the item
     * @param noteState           Optional NoteState for passing in an existing note
     * @param notableAsset        Optional Syncable asset for use when creating a new note.
     * @param contextAsset        Optional Syncable context for use when creating a new note.
     */
    public static <T extends Syncable> NoteDialogFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset, @Nullable NoteState noteState,
                                                                      @Nullable T notableAsset, @Nullable T contextAsset) {
        Debug.v();
        NoteDialogFragment dialogFragment = new NoteDialogFragment();
        Bundle args = new Bundle();
        // This key is not one of the class constants. It must match whatever key the base class
        // uses to fill mNavigationItemAsset.
        args.putParcelable("key_navigation_item", navigationItemAsset);
        args.putParcelable(KEY_NOTE_STATE, noteState);
        // The casts require any non-null asset to implement Parcelable, or a ClassCastException is
        // thrown.
        args.putParcelable(KEY_NOTABLE_ASSET, (Parcelable) notableAsset);
        args.putParcelable(KEY_CONTEXT_ASSET, (Parcelable) contextAsset);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    /**
     * Save changes to the note by either updating or creating a note.
     */
    private void save() {
        Debug.v();
        long currentTime;
        String content = mInputText.getText().toString();

        // Track the event.
        HashMap<String, String> properties = new HashMap<>();
        // mNotableAsset supplies the analytics properties when present; it may be null when
        // editing an existing note.
        if (mNotableAsset != null) {
            properties.put(getString(R.string.property_asset_id), String.valueOf(mNotableAsset.getId()));
            properties.put(getString(R.string.property_asset_type), mNotableAsset.getType());
        }

        if (mNoteState == null) {
            // Create a new note.
            mNoteState = AssetHelper.createNoteState(mNotableAsset, mContextAsset, content);
            Analytics.trackEvent(mContext, getString(R.string.event_created_note), properties);
        } else {
            // Update an existing note.
            currentTime = System.currentTimeMillis();
            mNoteState.setUpdatedAt(currentTime);
            mNoteState.setContent(content);
            Analytics.trackEvent(mContext, getString(R.string.event_edited_note), properties);
        }

        // Save the changes.
        AssetHelper.saveState(mContext, mNoteState);
        close();
    }

    /**
     * Sets SOFT_INPUT_ADJUST_RESIZE on the dialog window, if there is one.
     */
    private void setSoftInputModeResize() {
        Debug.v();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // ADJUST_RESIZE shrinks the window when the keyboard opens so the bottom bar stays
                // visible.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }
    }

    /**
     * Respond to a view being tapped.
     */
    @Override
    public void onClick(View view) {
        Debug.v();

        // Hide the keyboard if it is showing.
        Utils.hideKeyboard(mContext, mInputText);

        // Check to see what was tapped.
        int id = view.getId();
        if (id == R.id.button_submit) {
            // Create/update the current note
            save();
        } else if (id == R.id.button_delete) {
            // Delete the current note
            delete();
        } else if (id == R.id.close) {

            // Track the event.
            Analytics.trackEvent(mContext, getString(R.string.event_dismissed_notes_screen));

            // Close the NoteDialogFragment
            close();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();

        // Retrieve the NoteState that's about to be displayed
        Bundle args = getArguments();
        if (args != null) {
            // Any of these can be null. A null note state puts the dialog in create mode.
            mNoteState = args.getParcelable(KEY_NOTE_STATE);
            mNotableAsset = args.getParcelable(KEY_NOTABLE_ASSET);
            mContextAsset = args.getParcelable(KEY_CONTEXT_ASSET);
        }

        // Track the event.
        Analytics.trackEvent(mContext, getString(R.string.event_viewed_notes_screen));
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Debug.v();
        mDialogLayout = inflater.inflate(R.layout.fragment_note, container, false);

        // Setup the top controls
        View bottomBarLayout = mDialogLayout.findViewById(R.id.bottom_bar);
        // Taking focus off the text field at start keeps the keyboard from opening straight away.
        bottomBarLayout.requestFocus();  // Move focus off text field
        mCloseButton = mDialogLayout.findViewById(R.id.close);
        mCloseButton.setOnClickListener(this);
        mTitleText = mDialogLayout.findViewById(R.id.title);

        // Setup bottom controls
        mSubmitButton = mDialogLayout.findViewById(R.id.button_submit);
        mSubmitButton.setOnClickListener(this);
        mDeleteButton = mDialogLayout.findViewById(R.id.button_delete);
        mDeleteButton.setOnClickListener(this);

        // Setup the text area
        mInputText = mDialogLayout.findViewById(R.id.text_input);
        mInputText.setOnFocusChangeListener((view, hasFocus) -> mInputText.setCursorVisible(hasFocus));
        mInputText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                // Whitespace-only text still enables submit, since only emptiness is checked.
                mSubmitButton.setEnabled(!TextUtils.isEmpty(editable.toString()));
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Check to see if we're responding to an existing note
        if (mNoteState == null) {
            mTitleText.setText(mContext.getString(R.string.create_a_note_for_x, mNavigationItemAsset.getName()));
            mDeleteButton.setVisibility(View.GONE);
        } else {
            mTitleText.setText(mContext.getString(R.string.view_note_for_x, mNavigationItemAsset.getName()));
            mDeleteButton.setVisibility(View.VISIBLE);
            // setText fires afterTextChanged, which would enable submit. The setEnabled(false)
            // below then resets it until the user edits.
            mInputText.setText(mNoteState.getContent());
        }

        // getDialog may still be null at this point, so the mode is applied again in onResume.
        setSoftInputModeResize();

        // Hide the cursor and keep submit disabled until the text changes.
        mInputText.setCursorVisible(false);
        mSubmitButton.setEnabled(false);

        return mDialogLayout;
    }

    /**
     * Reapplies the soft input mode once the layout has been posted.
     */
    @Override
    public void onResume() {
        super.onResume();
        Debug.v();
        // Posting delays the call until the dialog window exists.
        mDialogLayout.post(this::setSoftInputModeResize);
    }

    /**
     * Set the callback that receives the note state when the dialog closes.
     */
    public void setOnUpdateListener(@NonNull OnUpdateListener listener) {
        Debug.v();
        mOnUpdateListener = listener;
    }
}
