package com.qualadex.android.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.model.NavigationItemAsset;

/**
 * Base for the app's dialogs; subclasses choose the theme through getStyle and receive a
 * navigation item through arguments.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    protected static final String KEY_NAVIGATION_ITEM = "key_navigation_item";

    /**
     * A {@link Context} to use for internal operations requiring a {@link Context}.
     */
    protected Context mContext;

    /**
     * The dialog layout associated with the fragment.
     */
    protected View mDialogLayout;

    /**
     * The {@link NavigationItemAsset} to show dialog for.
     */
    protected NavigationItemAsset mNavigationItemAsset;

    /**
     * Listener to receive click notifications from this dialog.
     */
    protected DialogInterface.OnClickListener mOnClickListener;

    /**
     * A listener that notifies when this dialog is dismissed.
     */
    private OnDismissListener mOnDismissListener;

    /**
     * The result of the {@link BaseDialogFragment} upon dismissal.
     */
    private Object mDismissResult;

    /**
     * Dismisses the dialog and stores the given result for the dismissal listener.
     *
     * @param result The result of the user's choice.
     */
    public void dismissWithResult(@Nullable Object result) {
        // The result must be stored before dismissing, since dismissal triggers the listener that
        // reads it.
        mDismissResult = result;
        // Allowing state loss lets a result dismissal happen even after the host saved its state.
        dismissAllowingStateLoss();
    }

    /**
     * Returns the current style.
     *
     * @return int The current style.
     */
    public int getStyle() {
        return R.style.HLT_NoActionBar;
    }

    /**
     * Notifies the host fragment that this dialog has been dismissed, and passes the result.
     */
    public void notifyHostOfDismissal() {
        Debug.v();
        // With no listener set the result is dropped silently; without dismissWithResult the
        // listener gets null.
        if (mOnDismissListener != null)  {
            mOnDismissListener.onDismiss(mDismissResult);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();
        // The context is the hosting activity, taken at create time for use by subclasses.
        mContext = getActivity();
        // The frameless style is fixed; only the theme varies through the overridable getStyle.
        setStyle(STYLE_NO_FRAME, getStyle());
        Bundle args = getArguments();
        if (args != null) {
            mNavigationItemAsset = args.getParcelable(KEY_NAVIGATION_ITEM);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Every dismissal, including back and outside taps, reaches the host listener with
        // whatever result was stored.
        notifyHostOfDismissal();
    }

    /**
     * Set a listener to receive click notifications from this {@link BaseDialogFragment}.
     *
     * @param onClickListener The {@link DialogInterface.OnClickListener} to receive notifications.
     */
    public void setOnClickListener(@NonNull DialogInterface.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    /**
     * Set a listener to receive dismissal notifications from this {@link BaseDialogFragment}.
     *
     * @param onDismissListener The {@link BaseDialogFragment#onDismiss(DialogInterface)} listener to receive notifications.
     */
    public void setOnDismissListener(@Nullable OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    /**
     * Shows the {@link BaseDialogFragment} on the provided {@link FragmentActivity}.
     *
     * @param activity The {@link FragmentActivity} instance.
     */
    public void show(@NonNull FragmentActivity activity) {
        // The class's simple name is the fragment tag, so two dialogs of one class share a tag.
        show(activity.getSupportFragmentManager(), getClass().getSimpleName());
    }

    /**
     * Interface to receive notifications from this {@link BaseDialogFragment}.
     */
    public interface OnDismissListener {
        /**
         * Called when this dialog is dismissed.
         *
         * @param result The result of the {@link BaseDialogFragment} upon dismissal.
         */
        void onDismiss(@Nullable Object result);
    }
}
